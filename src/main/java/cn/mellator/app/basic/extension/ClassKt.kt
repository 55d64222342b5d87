/*
 * Writes reflective dumps of a class to a PrintWriter: fields together with their values read from
 * a given object, and method signatures. Each section sits between a start line and an end line.
 * dumpAllFields runs dumpFields and then dumpDeclaredFields, and dumpAllMethods runs dumpMethods
 * and then dumpDeclaredMethods. The dump therefore covers public members, inherited ones included,
 * and then every member declared in the class itself.
 */
package cn.mellator.app.basic.extension

import java.io.PrintWriter
import java.lang.reflect.Modifier

/**
 * A public field declared in this class appears in both sections, because it is both public and
 * declared here.
 */
fun Class<*>.dumpAllFields(prefix: String, writer: PrintWriter, o: Any?) {
    writer.println(prefix)
    writer.println("dump $name allFields start.")
    dumpFields("\t", writer, o)
    dumpDeclaredFields("\t", writer, o)
    writer.println("dump $name allFields end.")
}

fun Class<*>.dumpAllMethods(prefix: String, writer: PrintWriter) {
    writer.println(prefix)
    writer.println("dump $name allMethods start.")
    dumpMethods("\t", writer)
    dumpDeclaredMethods("\t", writer)
    writer.println("dump $name allMethods end.")
}

/**
 * Here prefix is printed without a newline, so it begins the start line; each entry is indented by
 * a fixed tab whatever prefix is.
 */
fun Class<*>.dumpDeclaredFields(prefix: String, writer: PrintWriter, o: Any?) {
    writer.print(prefix)
    writer.println("dump $name declaredFields start.")
    val fields = declaredFields
    for (f in fields) {
        f.isAccessible = true
        // Static fields are read with a null receiver. Instance fields are read from o, so o must
        // be a non-null instance of this class or Field.get throws.
        val v = if (Modifier.isStatic(f.modifiers)) f.get(null) else f[o]
        writer.println("\t${f.name}=$v")
    }
    writer.println("dump $name declaredFields end.")
}

fun Class<*>.dumpDeclaredMethods(prefix: String, writer: PrintWriter) {
    writer.print(prefix)
    writer.println("dump $name declaredMethods start.")
    val ms = declaredMethods
    for (i in ms.indices) {
        writer.println("\t${ms[i]}")
    }
    writer.println("dump $name declaredMethods end.")
}

fun Class<*>.dumpFields(prefix: String, writer: PrintWriter, o: Any?) {
    writer.print(prefix)
    writer.println("dump $name fields start.")
    val fields = fields
    for (f in fields) {
        f.isAccessible = true
        val v = if (Modifier.isStatic(f.modifiers)) f.get(null) else f[o]
        writer.println("\t${f.name}=$v")
    }
    writer.println("dump $name fields end.")
}

fun Class<*>.dumpMethods(prefix: String, writer: PrintWriter) {
    writer.print(prefix)
    writer.println("dump $name methods start.")
    val ms = methods
    for (i in ms.indices) {
        writer.println("\t${ms[i]}")
    }
    writer.println("dump $name methods end.")
}
