#!/bin/bash
# aapt.sh <project basedir> <framework-res.apk>
# 1. unzips target/aar-files/{main,test}/*.aar into target/aars/{main,test}/<name>/
# 2. builds target/generated-sources/r/**/R.java (app package + every main AAR's package) and target/resources.ap_
#    from src/main/res plus each main AAR's res/, with Debian's aapt (v0.2, Android 10 framework-res).
set -euo pipefail
base=$1; fw=$2; t=${3:-$base/target}
for kind in main test; do
  mkdir -p "$t/aars/$kind"
  for f in "$t/aar-files/$kind"/*.aar; do
    [ -f "$f" ] || continue
    d="$t/aars/$kind/$(basename "$f" .aar)"
    [ -d "$d" ] || { mkdir -p "$d"; (cd "$d" && unzip -q -o "$f"); }
  done
done
S=(); pk=()
for d in "$t/aars/main"/*/; do
  [ -d "$d/res" ] && S+=(-S "$d/res")
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pk+=("$p")
  fi
done
mkdir -p "$t/generated-sources/r" "$base/src/main/assets"
extra=$(IFS=:; echo "${pk[*]}")
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$t/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${S[@]}" -A "$base/src/main/assets" \
  --extra-packages "$extra" -I "$fw" -F "$t/resources.ap_"
