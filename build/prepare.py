#!/usr/bin/env python3
"""Prepares the sources and resources that Maven compiles and Robolectric loads.

Run from the project root (the pom runs it at generate-sources):
1. copies each source of src/main/java and stubs/ that build/excluded-sources.txt does not list
   to target/src (the sources that do not compile yet stay out of the build through that list);
2. unpacks the AARs that dependency:copy put in target/aars: their classes (and those of the jars
   they hold) go into target/classes, which is on every class path (Maven puts no AAR on one), and
   those of target/aars/test into target/test-classes; their res/ folders go to aapt;
3. turns src/main/aidl/**/*.aidl into Java with Debian's aidl;
4. runs Debian's aapt on src/main/res and the AARs' resources: the R classes of the app and of each
   library package go to target/gen, the resource table to target/resources.ap_;
5. writes com/android/tools/test_config.properties, which tells Robolectric where they are.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile
import xml.etree.ElementTree as ET

ROOT = os.getcwd()
TARGET = os.path.join(ROOT, 'target')
SOURCE_ROOTS = ['src/main/java', 'stubs']
EXCLUDED = 'build/excluded-sources.txt'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.pl.getaway.getaway'
# Packages of outside code whose stand-in sits in stubs/ and whose R the code names: aapt writes
# their R classes too (--extra-packages), with the app's resources.
STUB_R_PACKAGES = [
    'cn.leancloud',
    'com.bytedance.tools',
    'com.dalrilor.fusion',
    'com.haibin.calendarview',
    'com.hanks.htextview.typer',
    'com.huawei.updatesdk',
    'com.qq.e',
    'com.tianmu',
]

# The support library's resources clash with those of androidx and material, whose names they share:
# only the classes of these AARs are used.
SUPPORT_LIBRARY_AARS = ('appcompat-v7-', 'design-', 'recyclerview-v7-', 'support-', 'viewpager-28',
                        'customview-28', 'coordinatorlayout-28', 'drawerlayout-28', 'transition-28',
                        'cardview-v7-', 'animated-vector-drawable-', 'interpolator-28', 'loader-28',
                        'versionedparcelable-28', 'runtime-1.1.1', 'viewmodel-1.1.1', 'livedata-core-1.1.1')


def excluded_sources():
    path = os.path.join(ROOT, EXCLUDED)
    if not os.path.exists(path):
        return set()
    with open(path, encoding='utf-8') as f:
        return {line.split('#')[0].strip() for line in f} - {''}


def copy_sources():
    out = os.path.join(TARGET, 'src')
    excluded = excluded_sources()
    wanted = {}
    for root in SOURCE_ROOTS:
        base = os.path.join(ROOT, root)
        for folder, _, files in os.walk(base):
            for name in files:
                if not name.endswith(('.java', '.kt')):
                    continue
                src = os.path.join(folder, name)
                rel = os.path.relpath(src, ROOT)
                if rel not in excluded:
                    wanted[os.path.relpath(src, base)] = src
    for folder, _, files in os.walk(out):
        for name in files:
            rel = os.path.relpath(os.path.join(folder, name), out)
            if rel not in wanted:
                os.remove(os.path.join(out, rel))
    for rel, src in wanted.items():
        dst = os.path.join(out, rel)
        if not os.path.exists(dst) or os.path.getmtime(dst) != os.path.getmtime(src):
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            shutil.copy2(src, dst)


def for_old_aapt(res):
    """Writes library resources in the forms that aapt v1 reads: <item type="id"> for <id>, no format
    on a framework attribute, and @+id for an id that a layout names before it declares it."""
    rules = {'values': [(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>'),
                        (r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"')],
             'layout': [(r'"@id/', r'"@+id/')]}
    for folder, _, files in os.walk(res):
        kind = os.path.basename(folder).split('-')[0]
        for name in files:
            path = os.path.join(folder, name)
            if kind in rules and name.endswith('.xml'):
                with open(path, encoding='utf-8') as f:
                    text = f.read()
                fixed = text
                for pattern, replacement in rules[kind]:
                    fixed = re.sub(pattern, replacement, fixed)
                if fixed != text:
                    with open(path, 'w', encoding='utf-8') as f:
                        f.write(fixed)


def unpack_aars(folder, classes):
    """Unpacks each AAR of folder, and its classes into classes; returns (package, res) of each."""
    aars = sorted(n for n in os.listdir(folder) if n.endswith('.aar')) if os.path.isdir(folder) else []
    stamp = os.path.join(classes, '.aar-classes')
    fresh = os.path.exists(stamp) and all(
        os.path.getmtime(stamp) >= os.path.getmtime(os.path.join(folder, n)) for n in aars)
    found = []
    for name in aars:
        unpacked = os.path.join(TARGET, 'aar', name[:-4])
        if not fresh or not os.path.isdir(unpacked):
            shutil.rmtree(unpacked, ignore_errors=True)
            with zipfile.ZipFile(os.path.join(folder, name)) as z:
                z.extractall(unpacked)
            for_old_aapt(os.path.join(unpacked, 'res'))
        if not fresh:
            jars = [os.path.join(unpacked, 'classes.jar')]
            lib_dir = os.path.join(unpacked, 'libs')
            if os.path.isdir(lib_dir):
                jars += [os.path.join(lib_dir, j) for j in sorted(os.listdir(lib_dir)) if j.endswith('.jar')]
            for j in filter(os.path.exists, jars):
                with zipfile.ZipFile(j) as z:
                    z.extractall(classes, [e for e in z.namelist()
                                           if e.endswith('.class') and not e.startswith('META-INF/')])
        manifest = os.path.join(unpacked, 'AndroidManifest.xml')
        res = os.path.join(unpacked, 'res')
        if name.startswith(SUPPORT_LIBRARY_AARS):
            continue
        if os.path.exists(manifest) and os.path.isdir(res) and os.listdir(res):
            found.append((ET.parse(manifest).getroot().get('package'), res))
    if not fresh:
        os.makedirs(classes, exist_ok=True)
        open(stamp, 'w').close()
    return found


def run(cmd):
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit('failed: ' + ' '.join(cmd[:2]))


def compile_aidl():
    base = os.path.join(ROOT, 'src/main/aidl')
    out = os.path.join(TARGET, 'gen')
    for folder, _, files in os.walk(base):
        for name in files:
            if name.endswith('.aidl'):
                run(['aidl', '-I' + base, '-o' + out, os.path.join(folder, name)])


def run_aapt(libraries):
    gen = os.path.join(TARGET, 'gen')
    os.makedirs(gen, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', 'src/main/AndroidManifest.xml', '-S', 'src/main/res']
    for _, res in libraries:
        cmd += ['-S', res]
    if os.path.isdir('src/main/assets'):
        cmd += ['-A', 'src/main/assets']
    packages = sorted({p for p, _ in libraries if p and p != APP_PACKAGE} | set(STUB_R_PACKAGES))
    cmd += ['-I', FRAMEWORK, '-J', gen, '-F', os.path.join(TARGET, 'resources.ap_'),
            '--extra-packages', ':'.join(packages)]
    run(cmd)


def write_test_config():
    folder = os.path.join(TARGET, 'gen-resources', 'com', 'android', 'tools')
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % os.path.join(ROOT, 'src/main/AndroidManifest.xml'))
        f.write('android_merged_assets=%s\n' % os.path.join(ROOT, 'src/main/assets'))
        f.write('android_resource_apk=%s\n' % os.path.join(TARGET, 'resources.ap_'))
        f.write('android_custom_package=%s\n' % APP_PACKAGE)


def main():
    copy_sources()
    libraries = unpack_aars(os.path.join(TARGET, 'aars'), os.path.join(TARGET, 'classes'))
    unpack_aars(os.path.join(TARGET, 'aars', 'test'), os.path.join(TARGET, 'test-classes'))
    compile_aidl()
    run_aapt(libraries)
    write_test_config()


if __name__ == '__main__':
    main()
