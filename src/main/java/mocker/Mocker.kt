package mocker

/**
 * A type whose calls a proxy can hand to a stand-in implementation.
 */
interface Mocker
