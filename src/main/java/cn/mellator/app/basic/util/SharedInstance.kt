/*
 * A singleton with no members; only its one instance exists.
 */
package cn.mellator.app.basic.util

object SharedInstance
