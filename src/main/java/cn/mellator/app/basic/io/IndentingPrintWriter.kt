package cn.mellator.app.basic.io

import java.io.PrintWriter
import java.io.Writer

/**
 * The PrintWriter that TimeRecorder prints its time table into; the rows carry their own tab
 * indents.
 */
class IndentingPrintWriter(writer: Writer) : PrintWriter(writer)
