#!/bin/sh
# Makes R (into $1) and the resource package (file $2) from ../src/main/res and the res/ of each unpacked AAR,
# with an R class for each AAR's own package.
set -e
res=''
for d in ../aars/target/aarx/*/res; do res="$res -S $d"; done
pkgs=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' ../aars/target/aarx/*/AndroidManifest.xml | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" -J "$1" -F "$2" \
  -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk
