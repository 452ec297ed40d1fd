#!/usr/bin/env bash
# Build steps Maven has no plugin for (run by exec-maven-plugin in generate-sources):
# unpack the AARs onto the class paths, generate R.java and target/resources.ap_ with
# Debian's aapt, and compile the AIDL interface with Debian's aidl.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/unpacked $T/generated-sources/r $T/generated-sources/aidl

res_args=()
packages=()
unpack() { # $1 = aar, $2 = class output folder
    local name dir pkg
    name=$(basename "$1" .aar)
    dir=$T/unpacked/$name
    rm -rf "$dir" && mkdir -p "$dir/classes"
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$dir/classes"
    done
    cp -r "$dir/classes/." "$2/"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # AndroidX resources clash with Support Library 28's (attr formats) in aapt; the R of an
        # AndroidX package is made from the support libraries' resources of the same names
        [[ $name == androidx.* ]] || res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        # only packages whose classes read their own R need an R of their own
        if grep -rqa "${pkg//.//}/R\\$" "$dir/classes" 2>/dev/null; then
            [[ " ${packages[*]-} " == *" $pkg "* ]] || packages+=("$pkg")
        fi
    fi
}
for aar in $T/aar/*.aar; do unpack "$aar" $T/classes; done
for aar in $T/aar-test/*.aar; do
    [ -f "$T/aar/$(basename "$aar")" ] || unpack "$aar" $T/test-classes
done

extra=()
if [ ${#packages[@]} -gt 0 ]; then extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")"); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
    -S src/main/res "${res_args[@]}" "${extra[@]}" \
    -J $T/generated-sources/r -F $T/resources.ap_

find src/main/aidl -name '*.aidl' -print0 | xargs -0 -r -n1 aidl -Isrc/main/aidl -o $T/generated-sources/aidl
