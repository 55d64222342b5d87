#!/usr/bin/env python3
"""Does for Maven what the Android Gradle plugin does with AARs (run in generate-sources).

usage (from pom.xml, in generate-sources): python3 tools/android.py <target dir> <excludes file>
  reads <target>/aars-main.txt and aars-test.txt (written by dependency:build-classpath); the
  excludes file has one glob a line, relative to src/main/java
 1. classes.jar + libs/*.jar of each AAR -> target/classes (test-only AARs -> target/test-classes):
    Maven resolves AARs but puts none on a class path; javac, kotlinc and surefire all see these dirs.
 2. res/ of each AAR -> target/aar/<name>/res, patched for aapt v1 (FIXES).
 3. aapt v1 links src/main/res + AAR res against framework-res.apk: target/generated-sources/r gets
    R.java for the app and every AAR package with resources; target/resources.ap_ is for Robolectric.
 4. aidl: src/main/aidl/**.aidl -> Java (framework parcelables they use are declared in tools/framework.aidl).
 5. target/src: symlinks to src/main/java minus the excluded files, and to stubs/ (stand-ins for
    code that is not served); pom.xml makes it the
    <sourceDirectory> of both javac and kotlinc (kotlin-maven-plugin has no excludes and always
    compiles every project source root).
"""
import fnmatch, io, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"   # Debian android-framework-res (API 29)
FIXES = [  # aapt2-era constructs in AAR values*.xml that aapt v1 rejects
    (re.compile(r'<id name="([^"]+)"\s*/>'), r'<item type="id" name="\1"/>'),
    (re.compile(r'<attr (?:format="[^"]*" )?name="(android:[^"]+)"(?: format="[^"]*")?\s*/>'), r'<attr name="\1"/>'),
    # android:lStar (API 31, androidx.core >= 1.7) is not in API 29: a local attr keeps the
    # R.styleable.ColorStateListItem_android_lStar field that androidx.core's code reads
    (re.compile(r'<attr name="android:lStar"/>'), r'<attr name="android_lStar" format="float"/>'),
]


def unpack(aar_path, out, classes_dir):
    with zipfile.ZipFile(aar_path) as aar:
        for n in aar.namelist():
            if n == "classes.jar" or re.match(r"libs/[^/]+\.jar$", n):
                zipfile.ZipFile(io.BytesIO(aar.read(n))).extractall(classes_dir)
            elif n.startswith("res/") and not n.endswith("/") or n in ("AndroidManifest.xml", "R.txt"):
                data = aar.read(n)
                if n.startswith("res/values") and n.endswith(".xml"):
                    text = data.decode("utf-8")
                    for pattern, repl in FIXES:
                        text = pattern.sub(repl, text)
                    data = text.encode("utf-8")
                os.makedirs(os.path.dirname(os.path.join(out, n)), exist_ok=True)
                with open(os.path.join(out, n), "wb") as f:
                    f.write(data)


def link_sources(roots, dst, excludes):
    """Links each root's .kt/.java files into dst; the excludes (globs) apply to the first root."""
    wanted = {}
    for i, src in enumerate(roots):
        for r, _, fs in os.walk(src):
            for f in fs:
                p = os.path.relpath(os.path.join(r, f), src)
                if f.endswith((".kt", ".java")) and not (i == 0 and any(fnmatch.fnmatch(p, x) for x in excludes)):
                    wanted[p] = os.path.abspath(os.path.join(src, p))
    for r, _, fs in os.walk(dst):
        for f in fs:
            link = os.path.join(r, f)
            if os.readlink(link) != wanted.get(os.path.relpath(link, dst)):
                os.remove(link)
    for p, path in wanted.items():
        link = os.path.join(dst, p)
        if not os.path.lexists(link):
            os.makedirs(os.path.dirname(link), exist_ok=True)
            os.symlink(path, link)


def main(target, excludes_file):
    excludes = [l.strip() for l in open(excludes_file) if l.strip() and not l.startswith("#")] \
        if os.path.exists(excludes_file) else []
    link_sources(["src/main/java", "stubs"], os.path.join(target, "src"), excludes)
    lists = [(p, d) for f, d in (("aars-main.txt", "classes"), ("aars-test.txt", "test-classes"))
             if os.path.exists(os.path.join(target, f))
             for p in open(os.path.join(target, f)).read().split(os.pathsep) if p.strip()]
    aar_dir, gen, apk = (os.path.join(target, d) for d in ("aar", "generated-sources/r", "resources.ap_"))
    stamp, listing = os.path.join(aar_dir, "stamp.txt"), repr(lists)
    fresh = not (os.path.exists(stamp) and open(stamp).read() == listing)
    if fresh:   # first run or the dependencies changed: start from scratch
        for d in (aar_dir, gen, os.path.join(target, "classes"), os.path.join(target, "test-classes")):
            shutil.rmtree(d, ignore_errors=True)
    res_dirs, packages = [], []
    for path, classes in lists:
        out = os.path.join(aar_dir, os.path.basename(path)[:-4])
        if fresh:
            unpack(path, out, os.path.join(target, classes))
        if classes == "classes" and os.path.isdir(os.path.join(out, "res")):
            res_dirs += ["-S", os.path.join(out, "res")]
            r_txt = os.path.join(out, "R.txt")
            if os.path.exists(r_txt) and os.path.getsize(r_txt) > 0:   # the library's code reads its own R
                manifest = open(os.path.join(out, "AndroidManifest.xml")).read()
                packages += re.findall(r'<manifest[^>]*?\spackage="([^"]+)"', manifest)
    os.makedirs(aar_dir, exist_ok=True)
    with open(stamp, "w") as f:
        f.write(listing)
    inputs = [os.path.join(r, f) for top in ("src/main/res", "src/main/assets", "src/main/aidl")
              for r, _, fs in os.walk(top) for f in fs] + ["src/main/AndroidManifest.xml"]
    if not fresh and os.path.exists(apk) and os.path.getmtime(apk) > max(map(os.path.getmtime, inputs)):
        return print("android.py: resources up to date")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
           "-I", FRAMEWORK, "-J", gen, "-F", apk, "-S", "src/main/res"] + res_dirs
    if os.path.isdir("src/main/assets"):
        cmd += ["-A", "src/main/assets"]
    if packages:
        cmd += ["--extra-packages", ":".join(sorted(set(packages)))]
    os.makedirs(gen, exist_ok=True)
    subprocess.run(cmd, check=True)
    aidl = sorted(os.path.join(r, f) for r, _, fs in os.walk("src/main/aidl") for f in fs if f.endswith(".aidl"))
    if aidl:
        pre = ["-p", "tools/framework.aidl"] if os.path.exists("tools/framework.aidl") else []
        subprocess.run(["aidl", "--lang=java", "-I", "src/main/aidl", "-o", gen] + pre + aidl, check=True)
    print("android.py: %d AARs, %d res dirs, R.java for the app + %d library packages"
          % (len(lists), len(res_dirs) // 2, len(set(packages))))


if __name__ == "__main__":
    main(*sys.argv[1:])
