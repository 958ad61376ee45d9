#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars (classes to the class path, res to aapt) and
# runs Debian's aapt to make R for the app, its extra packages and each AAR, and the resource
# package that Robolectric loads (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")"
out=target
mkdir -p $out/classes $out/test-classes $out/generated-sources/r
res=(-S src/main/res)
pkgs=com.evreno.banner:com.google.android.gms
for aar in $out/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$out/aar/$name
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  classes=$out/classes
  case $name in androidx.test*) classes=$out/test-classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $classes
  done
  case $name in androidx.test*) continue ;; esac
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  --extra-packages "$pkgs" -I /usr/share/android-framework-res/framework-res.apk \
  -J $out/generated-sources/r -F $out/resources.ap_
