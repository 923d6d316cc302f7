#!/usr/bin/env python3
"""Build step (generate-sources): unpacks the AARs Maven copied, puts their classes on the class
paths, and links src/main/res with every AAR's res through Debian's aapt into
target/resources.ap_, generating R for the app and the library packages.

Usage: aapt_link.py <basedir> <target dir>
"""
import glob, os, re, shutil, subprocess, sys, zipfile

base, target = sys.argv[1], sys.argv[2]
unpacked = os.path.join(target, "aar")
res_copies = os.path.join(target, "aar-res")
gen_res = os.path.join(target, "generated-res")
r_out = os.path.join(target, "generated-sources", "r")
for d in (unpacked, res_copies, gen_res, r_out):
    shutil.rmtree(d, ignore_errors=True)
    os.makedirs(d)


def extract_jar(jar, dest):
    """Every class and resource of a jar, bar its signature files, into a class-path directory."""
    with zipfile.ZipFile(jar) as z:
        for n in z.namelist():
            if n.endswith("/") or n == "META-INF/MANIFEST.MF" or re.match(r"META-INF/[^/]+\.(SF|RSA|DSA)$", n):
                continue
            z.extract(n, dest)


def rewrite_values(text):
    """What aapt 1 cannot read in a newer library's values, told to it in the older form."""
    text = re.sub(r"<id\s+name=", '<item type="id" name=', text)
    text = re.sub(r'(<dimen name="[^"]+">\s*-?[\d.]+%\s*</dimen>)',
                  lambda m: m.group(1).replace("<dimen", '<item type="dimen" format="fraction"')
                  .replace("</dimen>", "</item>"), text)

    def styleable(m):
        seen, out = set(), []
        for part in re.split(r"(<attr\b[^>]*?(?:/>|>.*?</attr>))", m.group(0), flags=re.S):
            a = re.match(r'<attr\b[^>]*name="([^"]+)"', part)
            if a:
                if a.group(1) in seen:
                    continue
                seen.add(a.group(1))
                if a.group(1).startswith("android:"):
                    part = re.sub(r'\s+format="[^"]*"', "", part, count=1)
            out.append(part)
        return "".join(out)
    return re.sub(r"<declare-styleable\b.*?</declare-styleable>", styleable, text, flags=re.S)


macros = {}
packages = []
aar_res = []
for kind, classes in (("main", "classes"), ("test", "test-classes")):
    for aar in sorted(glob.glob(os.path.join(target, "aars", kind, "*.aar"))):
        name = os.path.basename(aar)[:-4]
        d = os.path.join(unpacked, name)
        with zipfile.ZipFile(aar) as z:
            z.extractall(d)
        out = os.path.join(target, classes)
        for jar in [os.path.join(d, "classes.jar")] + sorted(glob.glob(os.path.join(d, "libs", "*.jar"))):
            if os.path.exists(jar):
                extract_jar(jar, out)
        if kind != "main":
            continue
        rtxt = os.path.join(d, "R.txt")
        if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
            pkg = re.search(r'package="([^"]+)"', open(os.path.join(d, "AndroidManifest.xml")).read()).group(1)
            if pkg != "androidx.recyclerview" and pkg not in packages:
                packages.append(pkg)
        if os.path.isdir(os.path.join(d, "res")):
            copy = os.path.join(res_copies, name)
            shutil.copytree(os.path.join(d, "res"), copy)
            aar_res.append(copy)

# Material's <macro> values, inlined where they are used.
for copy in aar_res:
    for f in glob.glob(os.path.join(copy, "values*", "*.xml")):
        for n, v in re.findall(r'<macro name="([^"]+)">(.*?)</macro>', open(f, encoding="utf-8").read(), re.S):
            macros[n] = v.strip()

all_res = [os.path.join(base, "src", "main", "res")] + aar_res
defined, used = set(), set()
for copy in aar_res:
    for f in glob.glob(os.path.join(copy, "*", "*.xml")):
        text = open(f, encoding="utf-8").read()
        if "/values" in f.replace(os.sep, "/"):
            text = re.sub(r"\s*<macro name=.*?</macro>", "", text, flags=re.S)
            text = rewrite_values(text)
        text = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], text)
        open(f, "w", encoding="utf-8").write(text)
for res in all_res:
    for f in glob.glob(os.path.join(res, "*", "*.xml")):
        text = open(f, encoding="utf-8").read()
        defined.update(re.findall(r'<item[^>]*type="id"[^>]*name="([\w.]+)"', text))
        defined.update(re.findall(r'<item[^>]*name="([\w.]+)"[^>]*type="id"', text))
        used.update(re.findall(r"@id/([\w.]+)", text))

# The committed androidx/recyclerview/R.java is compiled as it is: pin its dimen and id numbers.
pins = re.findall(r"class (dimen|id) \{(.*?)\n    \}", open(os.path.join(
    base, "src", "main", "java", "androidx", "recyclerview", "R.java")).read(), re.S)
os.makedirs(os.path.join(gen_res, "values"))
with open(os.path.join(gen_res, "values", "public.xml"), "w") as f:
    f.write("<resources>\n")
    for kind, body in pins:
        for n, v in re.findall(r"int (\w+) = (\d+);", body):
            f.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, n, int(v)))
    f.write("</resources>\n")
with open(os.path.join(gen_res, "values", "ids.xml"), "w") as f:
    f.write("<resources>\n")
    for n in sorted(used - defined):
        f.write('  <item type="id" name="%s"/>\n' % n)
    f.write("</resources>\n")

framework = glob.glob(os.path.join(target, "framework", "*.jar"))[0]
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
       "-M", os.path.join(base, "src", "main", "AndroidManifest.xml"), "-I", framework]
for res in [all_res[0], gen_res] + aar_res:
    cmd += ["-S", res]
cmd += ["-J", r_out, "--custom-package", "com.dorrenex.walkie", "--extra-packages", ":".join(packages),
        "-F", os.path.join(target, "resources.ap_")]
sys.exit(subprocess.call(cmd))
