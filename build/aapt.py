#!/usr/bin/env python3
"""Links the app's resources with the libraries' (Debian's aapt v1, API 29 framework) into R and
resources.ap_, and writes what Robolectric reads to find them.

argv: <app module target dir> <project root> <android-libs target dir>
- R.java of the app package with non-final R.<type> classes, and for each library package an R whose
  R.<type> extends the app's (AARs carry no R; library classes then read the app's ids);
- every @+id of every res dir pre-declared in a generated values/ids.xml (aapt v1 rejects forward
  @id/ references);
- test-classes/com/android/tools/test_config.properties for Robolectric.
"""
import os, re, subprocess, sys

target, root, libs = (os.path.abspath(a) for a in sys.argv[1:4])
manifest = os.path.join(root, "src/main/AndroidManifest.xml")
app_res = os.path.join(root, "src/main/res")
package = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
libraries = [l.split(" ", 1) for l in open(os.path.join(libs, "aars.txt")).read().splitlines() if l]
res_dirs = [app_res] + [r for _, r in libraries if r != "-"]

ids = set()
for d in res_dirs:
    for dirpath, _, files in os.walk(d):
        for f in files:
            if f.endswith(".xml"):
                ids.update(re.findall(r'@\+id/([A-Za-z0-9_.]+)', open(os.path.join(dirpath, f), encoding="utf-8").read()))
gen_res = os.path.join(target, "generated-res")
os.makedirs(os.path.join(gen_res, "values"), exist_ok=True)
with open(os.path.join(gen_res, "values", "ids.xml"), "w") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    f.writelines(f'    <item type="id" name="{i}"/>\n' for i in sorted(ids))
    f.write("</resources>\n")

r_dir = os.path.join(target, "generated-sources", "r")
apk = os.path.join(target, "resources.ap_")
os.makedirs(r_dir, exist_ok=True)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch", "--no-version-vectors",
       "-M", manifest, "-I", "/usr/share/android-framework-res/framework-res.apk", "-J", r_dir, "-F", apk]
for d in res_dirs + [gen_res]:
    cmd += ["-S", d]
assets = os.path.join(root, "src/main/assets")
if os.path.isdir(assets):
    cmd += ["-A", assets]
subprocess.run(cmd, check=True)

r_java = os.path.join(r_dir, *package.split("."), "R.java")
text = open(r_java).read()
text = re.sub(r"public static final class (\w+) \{", r"public static class \1 {", text)
open(r_java, "w").write(text)
types = re.findall(r"public static class (\w+) \{", text)
for lib, _ in libraries:
    if lib == package:
        continue
    path = os.path.join(r_dir, *lib.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    body = "".join(f"    public static class {t} extends {package}.R.{t} {{}}\n" for t in types)
    open(path, "w").write(f"package {lib};\n\npublic final class R {{\n{body}}}\n")

config = os.path.join(target, "test-classes", "com", "android", "tools", "test_config.properties")
os.makedirs(os.path.dirname(config), exist_ok=True)
with open(config, "w") as f:
    f.write(f"android_merged_manifest={manifest}\nandroid_resource_apk={apk}\nandroid_custom_package={package}\n")
