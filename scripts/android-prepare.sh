#!/bin/bash
# Prepares the Android parts of the Maven build (run by exec-maven-plugin in generate-sources):
#  1. unpacks each AAR that Maven resolved (target/aar-files) to target/aar/<name>, fixes its res/ for aapt 1,
#     and puts its classes into target/lib-classes (main) or target/test-classes (test-only AARs);
#  2. links the app's and the libraries' resources with aapt against the given framework-res.apk:
#     R.java for the app package, one R per library package, target/resources.ap_ (resources + assets);
#  3. writes Robolectric's test_config.properties;
#  4. lays out the sources to compile (less scripts/excluded-sources.txt): src/main/java and stubs/ in target/main-sources,
#     src/test/java and the backend stand-in (stubs/backend) in target/test-sources.
set -euo pipefail
APP_PKG="$1"
FRAMEWORK_RES="$2"
cd "$(dirname "$0")/.."
ROOT=$PWD
T=target
if [ ! -f "$FRAMEWORK_RES" ]; then
    echo "android-prepare: $FRAMEWORK_RES is missing: apt-get install -y aapt android-framework-res" >&2
    exit 1
fi
command -v aapt >/dev/null || { echo "android-prepare: aapt is missing: apt-get install -y aapt" >&2; exit 1; }

mkdir -p $T/aar $T/lib-classes $T/classes $T/test-classes $T/generated-sources/r $T/aapt

unpack() { # unpack AAR $1 into $T/aar/<name>; classes into $2
    local aar="$1" dest="$2" name dir
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -d "$dir/res" ] && perl scripts/aapt1-fix-res.pl "$dir/res"
        touch "$dir/.done"
    fi
    if [ ! -f "$dest/.$name" ]; then
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] || continue
            unzip -q -o "$jar" -d "$dest" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' \
                'META-INF/versions/*' 'module-info.class' 2>/dev/null || [ $? -eq 11 ]
        done
        touch "$dest/.$name"
    fi
}

LIB_RES=()
LIB_PKGS=()
for aar in $T/aar-files/main/*.aar; do
    unpack "$aar" $T/lib-classes
    dir=$T/aar/$(basename "$aar" .aar)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then LIB_RES+=(-S "$dir/res"); fi
    pkg=$(perl -ne 'if (/package="([^"]+)"/) { print $1; exit }' "$dir/AndroidManifest.xml")
    if [ -s "$dir/R.txt" ] && [ -n "$pkg" ]; then LIB_PKGS+=("$pkg=$dir/R.txt"); fi
done
for aar in $T/aar-files/test/*.aar; do
    [ -f "$aar" ] && unpack "$aar" $T/test-classes
done
# library classes beside the project's own (hard links: no second copy on disk)
cp -rlf $T/lib-classes/. $T/classes/

# resources
rm -rf $T/generated-sources/r/*
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${LIB_RES[@]}" \
    -A src/main/assets \
    -I "$FRAMEWORK_RES" \
    -J $T/generated-sources/r --output-text-symbols $T/aapt \
    -F $T/resources.ap_
perl scripts/gen-lib-r.pl $T/aapt/R.txt $T/generated-sources/r "$APP_PKG" "${LIB_PKGS[@]}"

# Robolectric: manifest, resource apk and R package of the app
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PKG
EOF

# main sources, less the files that do not compile yet
lay_out() { # lay_out DEST BASE... : copies the sources of each BASE, less the excluded files, into DEST
    local dest=$1 base pattern; shift
    rm -rf "$dest"; mkdir -p "$dest"
    for base in "$@"; do
        [ -d $base ] || continue
        pattern=$( { grep -v "^#" scripts/excluded-sources.txt || true; } | sed -n "s|^$base/||p")
        ( cd $base && find . -path ./backend -prune -o -type f \( -name '*.java' -o -name '*.kt' \) -print | sed 's|^\./||' ) \
            | { if [ -n "$pattern" ]; then grep -v -x -F "$pattern" || true; else cat; fi; } \
            | (cd $base && xargs -r cp --parents -l -t "$ROOT/$dest")
    done
}
lay_out $T/main-sources src/main/java stubs
lay_out $T/test-sources src/test/java
[ -d stubs/backend ] && cp -rl stubs/backend $T/test-sources/backend-stand-in
root=$(git rev-list --max-parents=0 HEAD 2>/dev/null | tail -1) || true
if [ -n "$root" ]; then
    total=0; compiled=0
    while read -r f; do
        total=$((total + 1))
        rel=${f#src/main/java/}
        [ -f "src/main/java/$rel" ] || rel=$(echo "$rel" | sed -E 's/\$[A-Za-z]+\.java$/.java/')  # nested type moved into its outer class
        [ -f "$T/main-sources/$rel" ] && compiled=$((compiled + 1))
    done < <(git ls-tree -r --name-only "$root" -- src/main/java)
    echo "android-prepare: $compiled of $total first-commit source files compiled (the rest is kept out in scripts/excluded-sources.txt)"
fi
echo "$(cat $T/jar-cp.txt 2>/dev/null):$PWD/$T/lib-classes" > $T/cp.txt
