package com.quamedex.bases.comp.image

/**
 * Marks a target that lives on a view (see [ViewTarget]).
 */
interface ViewAttachListener
