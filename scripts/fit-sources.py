#!/usr/bin/env python3
"""Developer tool: which source files compile, Kotlin and Java together.

  fit-sources.py check OUT [PREFIX ...]   compile the whole tree (src/main/java + stubs/) and write the errors of
                                          the files under the PREFIXes (src/main/java-relative) to OUT
  fit-sources.py fit                      leave out every file that does not compile, then whatever fails
                                          because of it, until the rest compiles; writes scripts/excluded-sources.txt

Needs a prepared build (mvn generate-sources: target/cp.txt and target/generated-sources/r).
"""
import os, re, subprocess, sys, tempfile, glob, shutil

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
M2 = os.path.expanduser('~/.m2/repository')
KV = '2.2.21'
KOTLINC = [f'{M2}/org/jetbrains/kotlin/kotlin-compiler-embeddable/{KV}/kotlin-compiler-embeddable-{KV}.jar',
           f'{M2}/org/jetbrains/kotlin/kotlin-stdlib/{KV}/kotlin-stdlib-{KV}.jar',
           f'{M2}/org/jetbrains/kotlin/kotlin-script-runtime/{KV}/kotlin-script-runtime-{KV}.jar',
           f'{M2}/org/jetbrains/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar',
           f'{M2}/org/jetbrains/kotlin/kotlin-daemon-embeddable/{KV}/kotlin-daemon-embeddable-{KV}.jar',
           f'{M2}/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar',
           f'{M2}/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.8.0/kotlinx-coroutines-core-jvm-1.8.0.jar',
           f'{M2}/org/jetbrains/annotations/13.0/annotations-13.0.jar']
LOMBOK = glob.glob(f'{M2}/org/projectlombok/lombok/1.18.36/lombok-1.18.36.jar')


def sources():
    out = {}
    for base in ('src/main/java', 'stubs'):
        for d, _, fs in os.walk(os.path.join(ROOT, base)):
            if d.startswith(os.path.join(ROOT, 'stubs/backend')):
                continue  # the backend replacement is test code
            for f in fs:
                if f.endswith(('.java', '.kt')):
                    p = os.path.join(d, f)
                    out[os.path.relpath(p, ROOT)] = p
    return out


def test_sources():
    return sorted(os.path.join(d, f) for base in ('src/test/java', 'stubs/backend')
                  for d, _, fs in os.walk(os.path.join(ROOT, base)) for f in fs if f.endswith('.java'))


def r_sources():
    return [os.path.join(d, f) for d, _, fs in os.walk(os.path.join(ROOT, 'target/generated-sources/r')) for f in fs]


def classpath():
    return open(os.path.join(ROOT, 'target/cp.txt')).read().strip()


def kotlin(files, tmp):
    """Compiles the .kt files (with every .java file as reference). Returns (errors {file: [msgs]}, class dir)."""
    out = os.path.join(tmp, 'kt')
    shutil.rmtree(out, ignore_errors=True)
    kts = [f for f in files if f.endswith('.kt')]
    if not kts:
        return {}, None
    args = os.path.join(tmp, 'kt.args')
    with open(args, 'w') as a:
        a.write('-no-stdlib -no-reflect -jvm-target 17 -Xjsr305=warn -Xnullability-annotations=@android.annotation:warn -nowarn\n')
        a.write('-classpath "%s"\n' % (classpath() + ':' + KOTLINC[1]))
        a.write('-d "%s"\n' % out)
        for f in files + r_sources():
            a.write('"%s"\n' % f)
    p = subprocess.run(['java', '-Xmx3g', '-cp', ':'.join(KOTLINC), 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '@' + args],
                       capture_output=True, text=True, cwd=ROOT)
    errs = {}
    for line in (p.stdout + p.stderr).splitlines():
        m = re.match(r'(?:e: )?(?:file://)?(\S+?\.(?:kt|java)):(\d+):(\d+):? error: (.*)', line)
        if m:
            errs.setdefault(os.path.join(ROOT, m.group(1)), []).append(f'{m.group(2)}:{m.group(3)}: {m.group(4)}')
    if p.returncode != 0 and not errs:
        # a compiler crash names the file it was compiling
        m = re.search(r'(?:File being compiled: |file://)?(/\S+?\.kt)', p.stdout + p.stderr)
        errs[m.group(1) if m else '?'] = [(p.stdout + p.stderr)[-3000:]]
    return errs, (out if p.returncode == 0 else None)


def java(files, kt_out, tmp, name='java', extra_cp=''):
    out = os.path.join(tmp, name)
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    javas = [f for f in files if f.endswith('.java')]
    args = os.path.join(tmp, 'javac.args')
    cp = classpath() + (':' + kt_out if kt_out else '') + ':' + KOTLINC[1] + extra_cp
    with open(args, 'w') as a:
        a.write('-nowarn -Xmaxerrs 100000 -XDshould-stop.ifError=FLOW -encoding UTF-8 --release 17\n')
        a.write('-processorpath "%s"\n' % ':'.join(LOMBOK))
        a.write('-cp "%s"\n-d "%s"\n' % (cp, out))
        for f in javas + (r_sources() if name == 'java' else []):
            a.write('"%s"\n' % f)
    p = subprocess.run(['javac', '-J-Xmx4g', '@' + args], capture_output=True, text=True)
    errs = {}
    for line in (p.stdout + p.stderr).splitlines():
        m = re.match(r'(/\S+?\.java):(\d+): error: (.*)', line)
        if m:
            errs.setdefault(m.group(1), []).append(f'{m.group(2)}: {m.group(3)}')
    if p.returncode != 0 and not errs:
        errs['?'] = [(p.stdout + p.stderr)[-3000:]]
    return errs


def rel(p):
    return os.path.relpath(p, ROOT) if p.startswith('/') else p


def check(outfile, prefixes):
    srcs = sources()
    files = sorted(srcs.values())
    with tempfile.TemporaryDirectory() as tmp:
        kt_errs, kt_out = kotlin(files, tmp)
        kt_all = dict(kt_errs)
        kept = [f for f in files]
        while kt_errs and kt_out is None:  # leave out failing Kotlin files, so that Java sees the rest
            bad = set(kt_errs)
            if '?' in bad or not any(b.endswith('.kt') for b in bad):
                break
            kept = [f for f in kept if not (f.endswith('.kt') and f in bad)]
            kt_errs, kt_out = kotlin(kept, tmp)
        j_errs = java(files, kt_out, tmp)
    want = lambda f: not prefixes or any(rel(f).replace('src/main/java/', '').startswith(p.replace('src/main/java/', '')) for p in prefixes)
    n = 0
    with open(outfile, 'w') as o:
        for kind, errs in (('kotlin', kt_all), ('java', j_errs)):
            for f in sorted(errs):
                if want(f):
                    for e in errs[f]:
                        o.write(f'{rel(f)}:{e}\n'); n += 1
        o.write(f'# {n} errors listed; kotlin files failing: {len(kt_all)}, java files failing: {len(j_errs)}'
                f'{"" if kt_out else " (Kotlin did not compile: Java errors about Kotlin classes follow from that)"}\n')
    print(open(outfile).read().splitlines()[-1])


def fit():
    srcs = sources()
    kept = sorted(srcs.values())
    with tempfile.TemporaryDirectory() as tmp:
        while True:
            while True:
                kt_errs, kt_out = kotlin(kept, tmp)
                if kt_out is not None or not kt_errs:
                    break
                bad = {f for f in kt_errs if f.endswith('.kt')}
                if not bad:
                    print('kotlin failed without a Kotlin file to blame:', kt_errs); sys.exit(1)
                kept = [f for f in kept if f not in bad]
                print(f'kotlin: left out {len(bad)}, {len(kept)} remain', flush=True)
            j_errs = java(kept, kt_out, tmp)
            if '?' in j_errs:
                print(j_errs['?']); sys.exit(1)
            bad = set(j_errs)
            if not bad:
                break
            kept = [f for f in kept if f not in bad]
            print(f'java: left out {len(bad)}, {len(kept)} remain', flush=True)
        # tests: those that compile against what is kept
        tests = test_sources()
        main_out = ':' + os.path.join(tmp, 'java') + (':' + kt_out if kt_out else '')
        while tests:
            t_errs = java(tests, None, tmp, 'test', main_out)
            if '?' in t_errs:
                print(t_errs['?']); sys.exit(1)
            if not t_errs:
                break
            tests = [f for f in tests if f not in t_errs]
            print(f'tests: left out {len(t_errs)}, {len(tests)} remain', flush=True)
        kept += tests
        srcs.update({rel(p): p for p in test_sources()})
    keptset = set(kept)
    out = [rel(p) for p in sorted(srcs.values()) if p not in keptset and rel(p).startswith('src/')]
    stub_out = [rel(p) for p in sorted(srcs.values()) if p not in keptset and rel(p).startswith('stubs/')]
    path = os.path.join(ROOT, 'scripts/excluded-sources.txt')
    head = [l for l in open(path).read().splitlines() if l.startswith('#')]
    with open(path, 'w') as o:
        o.write('\n'.join(head + out + stub_out) + '\n')
    print(f'{len(out) + len(stub_out)} files left out, {len(kept)} compile')


if __name__ == '__main__':
    if sys.argv[1] == 'check':
        check(sys.argv[2], sys.argv[3:])
    elif sys.argv[1] == 'fit':
        fit()
