#!/usr/bin/env bash
# Unpacks the AAR dependencies (their jars into the class output, so they are on the compile and test
# classpath) and runs aapt once for the app and every AAR package: R sources and the resource apk.
# Usage: resources.sh AAR_DIR CLASSES_DIR R_DIR RESOURCE_APK
set -euo pipefail
aars=$1 classes=$2 rdir=$3 apk=$4
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$classes" "$rdir"
res=(-S "$root/src/main/res")
packages=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [[ -f $jar ]] && { unzip -q -o "$jar" -d "$classes" -x 'META-INF/*' || [[ $? -eq 11 ]]; }
  done
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [[ -n $package ]] && packages+=("$package")
  # androidx resources repeat the support library's: their R classes come from the same names
  [[ $(basename "$aar") == androidx.* ]] && continue
  [[ -d $dir/res ]] && res+=(-S "$dir/res")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
  "${res[@]}" --extra-packages "$extra" -J "$rdir" -F "$apk"
