#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): puts the AARs' classes on the class path, links the
app's and the libraries' resources with Debian's aapt into target/<app>.ap_ and generates every R.java,
and writes the test_config.properties that Robolectric reads.

usage: android_resources.py <target dir>
"""
import os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
target = os.path.abspath(sys.argv[1])
base = os.path.dirname(target)
aars = os.path.join(target, "aars")
unpacked = os.path.join(target, "aar-unpacked")
classes = os.path.join(target, "classes")
gen = os.path.join(target, "generated-sources", "r")
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
app_res = os.path.join(base, "src", "main", "res")
resource_apk = os.path.join(target, "app.ap_")


def unpack_jar(jar):
    with zipfile.ZipFile(jar) as z:
        for name in z.namelist():
            if name.endswith("/") or name.upper().startswith("META-INF/MANIFEST"):
                continue
            z.extract(name, classes)


MACRO = re.compile(r'<macro name="([^"]+)">([^<]*)</macro>')


def rewrite_values(text, macros):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'(<attr[^>]*name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    text = re.sub(r'(<attr)\s+format="[^"]*"(\s+name="android:[^"]+")', r'\1\2', text)
    text = re.sub(r'<dimen name="([^"]+)">([-0-9.]+%)</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    text = re.sub(r'<attr name="android:lStar"\s*/>', '', text)
    text = MACRO.sub("", text)
    for name, value in macros.items():
        text = text.replace("@macro/" + name, value)
    return text


def rewrite_res(src, dst, macros):
    for folder in os.listdir(src):
        m = re.search(r"-v(\d+)", folder)
        if m and int(m.group(1)) >= 31:
            continue
        for f in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, f)
            out = os.path.join(dst, folder, f)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            if not f.endswith(".xml"):
                shutil.copyfile(path, out)
                continue
            with open(path, encoding="utf-8") as fh:
                text = fh.read()
            if folder.startswith("values"):
                text = rewrite_values(text, macros)
            else:
                text = re.sub(r'@id/', '@+id/', text)
                for name, value in macros.items():
                    text = text.replace("@macro/" + name, value)
            text = re.sub(r'\s+android:lStar="[^"]*"', '', text)
            with open(out, "w", encoding="utf-8") as fh:
                fh.write(text)


def main():
    libs = []  # (package, res dir or None, has R.txt, unpacked dir)
    for aar in sorted(os.listdir(aars)):
        if not aar.endswith(".aar"):
            continue
        out = os.path.join(unpacked, aar[:-4])
        if not os.path.exists(os.path.join(out, "AndroidManifest.xml")):
            with zipfile.ZipFile(os.path.join(aars, aar)) as z:
                z.extractall(out)
            if os.path.exists(os.path.join(out, "classes.jar")):
                unpack_jar(os.path.join(out, "classes.jar"))
            libdir = os.path.join(out, "libs")
            if os.path.isdir(libdir):
                for jar in os.listdir(libdir):
                    if jar.endswith(".jar"):
                        unpack_jar(os.path.join(libdir, jar))
        with open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8") as fh:
            package = re.search(r'package="([^"]+)"', fh.read()).group(1)
        rtxt = os.path.join(out, "R.txt")
        has_r = os.path.exists(rtxt) and os.path.getsize(rtxt) > 0
        res = os.path.join(out, "res")
        libs.append((package, res if os.path.isdir(res) else None, has_r, out))
    macros = {}
    for package, res, has_r, out in libs:
        if res:
            for root, _, files in os.walk(res):
                for f in files:
                    if f.endswith(".xml") and os.path.basename(root).startswith("values"):
                        with open(os.path.join(root, f), encoding="utf-8") as fh:
                            macros.update(dict(MACRO.findall(fh.read())))
    res_dirs = []
    for package, res, has_r, out in libs:
        if res:
            dst = os.path.join(out, "res-aapt")
            stamp = os.path.join(out, ".res-done")
            if not os.path.exists(stamp):
                shutil.rmtree(dst, ignore_errors=True)
                rewrite_res(res, dst, macros)
                open(stamp, "w").close()
            if os.path.isdir(dst):
                res_dirs.append(dst)

    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    extra = sorted({p for p, _, has_r, _ in libs if has_r})
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-S", app_res]
    for d in res_dirs:
        cmd += ["-S", d]
    cmd += ["-I", FRAMEWORK, "--extra-packages", ":".join(extra), "-J", gen, "-F", resource_apk]
    done = subprocess.run(cmd, capture_output=True, text=True)
    if done.returncode != 0:
        sys.exit("aapt failed:\n" + done.stdout + done.stderr)

    # core's code reads the android:lStar attribute's index, dropped above for the old framework
    for root, _, files in os.walk(gen):
        for f in files:
            path = os.path.join(root, f)
            with open(path, encoding="utf-8") as fh:
                text = fh.read()
            if "ColorStateListItem_lStar" in text and "ColorStateListItem_android_lStar" not in text:
                text = re.sub(r'(public static (final )?int ColorStateListItem_lStar\s*=\s*(\d+);)',
                              r'\1\n        public static final int ColorStateListItem_android_lStar = \3;', text)
                with open(path, "w", encoding="utf-8") as fh:
                    fh.write(text)

    config = os.path.join(classes, "com", "android", "tools", "test_config.properties")
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, "w", encoding="utf-8") as fh:
        fh.write("android_merged_manifest=%s\nandroid_resource_apk=%s\n" % (manifest, resource_apk))


main()
