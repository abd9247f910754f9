#!/usr/bin/env bash
# Makes R.java for the app (com.hb.oe), the study module (com.hb.studycontrol) and every AAR with
# resources, and links the resource package Robolectric reads. Args: <aar dir> <gen dir> <out .ap_>
set -euo pipefail
aars=$1; gen=$2; out=$3
root=$(cd "$(dirname "$0")/.." && pwd)
args=(); pkgs=com.hb.studycontrol
for d in "$aars"/*/; do
  [ -d "$d/res" ] || continue
  args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$gen" -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${args[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -F "$out" --extra-packages "$pkgs"
