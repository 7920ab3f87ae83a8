#!/usr/bin/env bash
# Unpacks the AARs that copy-dependencies put in target/deps, puts their classes on the class path
# (target/classes; androidx.test's on the test class path) and makes R and the resource package with aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aars" "$T/generated-sources/r"
mkdir -p "$T/aars" "$T/classes" "$T/aar-test-classes" "$T/generated-sources/r"
res_args=()
packages=()
for aar in "$T"/deps/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aars/$name"
  unzip -q -o "$aar" -d "$dir"
  dest="$T/classes"
  case "$name" in androidx.test*) dest="$T/aar-test-classes" ;; esac
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest"
  case "$name" in androidx.test*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --custom-package quavadex.demo --extra-packages "$extra" -F "$T/resources.ap_"
# the first commit holds quavadex.demo.Manifest already
rm -f "$T/generated-sources/r/quavadex/demo/Manifest.java"
