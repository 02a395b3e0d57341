#!/usr/bin/env python3
"""Unpacks the resolved AARs of android-libs (Maven has no archiver for .aar).

argv[1]: android-libs/target. Reads aars-runtime.txt / aars-test.txt (build-classpath output).
- classes.jar and libs/*.jar of each runtime AAR -> target/classes, of each test-only AAR ->
  target/test-classes; AARs still built on android.support are run through Jetifier first;
- res/ and the manifest's package of each runtime AAR -> target/aars/<name>/, with the AAPT2-only
  forms that Debian's aapt (v1) rejects rewritten; target/aars.txt lists "<package> <res dir>" in
  resolution order, for build/aapt.py.
"""
import io, os, re, shutil, subprocess, sys, zipfile

target = sys.argv[1]
here = os.path.dirname(os.path.abspath(__file__))

def read_list(name):
    path = os.path.join(target, name)
    text = open(path).read().strip() if os.path.exists(path) else ""
    return [p for p in text.split(os.pathsep) if p]

runtime = read_list("aars-runtime.txt")
test_only = [a for a in read_list("aars-test.txt") if a not in runtime]

def needs_jetifier(aar):
    if "/androidx/" in aar.replace(os.sep, "/"):
        return False
    with zipfile.ZipFile(aar) as z:
        if "classes.jar" not in z.namelist():
            return False
        with zipfile.ZipFile(io.BytesIO(z.read("classes.jar"))) as inner:
            return any(b"android/support/" in inner.read(n) for n in inner.namelist() if n.endswith(".class"))

jet_dir = os.path.join(target, "jetified")
os.makedirs(jet_dir, exist_ok=True)
pairs, renamed = [], {}
for aar in runtime:
    if needs_jetifier(aar):
        out = os.path.join(jet_dir, os.path.basename(aar))
        renamed[aar] = out
        if not os.path.exists(out):
            pairs += [aar, out]
if pairs:
    cp = open(os.path.join(target, "jetifier-cp.txt")).read().strip()
    subprocess.run(["java", "-cp", cp, os.path.join(here, "Jetify.java")] + pairs, check=True)

def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        jars = [n for n in z.namelist() if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar"))]
        for j in jars:
            with zipfile.ZipFile(io.BytesIO(z.read(j))) as inner:
                for entry in inner.infolist():
                    if entry.is_dir() or (entry.filename.startswith("META-INF/") and not entry.filename.endswith(".kotlin_module")):
                        continue
                    inner.extract(entry, dest)

def fix_values(text):
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    return re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', text)

aars_dir = os.path.join(target, "aars")
shutil.rmtree(aars_dir, ignore_errors=True)
listing = []
for aar in runtime:
    src = renamed.get(aar, aar)
    unpack_classes(src, os.path.join(target, "classes"))
    name = os.path.basename(aar)[:-4]
    out = os.path.join(aars_dir, name)
    with zipfile.ZipFile(src) as z:
        manifest = z.read("AndroidManifest.xml").decode("utf-8")
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        for entry in z.infolist():
            if entry.filename.startswith("res/") and not entry.is_dir():
                z.extract(entry, out)
    res = os.path.join(out, "res")
    if os.path.isdir(res):
        for d in os.listdir(res):
            if d.startswith("values"):
                for f in os.listdir(os.path.join(res, d)):
                    p = os.path.join(res, d, f)
                    t = open(p, encoding="utf-8").read()
                    open(p, "w", encoding="utf-8").write(fix_values(t))
    listing.append(f"{package} {res if os.path.isdir(res) else '-'}")
for aar in test_only:
    unpack_classes(aar, os.path.join(target, "test-classes"))
open(os.path.join(target, "aars.txt"), "w").write("\n".join(listing) + "\n")
