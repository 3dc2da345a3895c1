#!/usr/bin/env bash
# Run by Maven before compiling: unzips the classes of the AARs in target/aar/main and target/aar/test onto
# the class paths, then has aapt make the R classes and the resource apk (target/app.apk) that Robolectric loads.
set -e
cd "$(dirname "$0")/target"
res= packages=
for aar in aar/*/*.aar; do
  dir=aarx/$(basename "$aar" .aar) out=classes
  [[ $aar == aar/test/* ]] && out=test-classes
  rm -rf "$dir" && mkdir -p "$dir" $out && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $out
  done
  if [ -d "$dir/res" ]; then
    # aapt 1 reads neither the <id name=".."/> shorthand nor android:lStar (API 31)
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; /<attr name="android:lStar"\s*\/>/d' {} +
    res="$res -S $dir/res"
  fi
  [ -s "$dir/R.txt" ] && packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
rm -rf r && mkdir r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${packages#:}" -J r -F app.apk
javac -nowarn -d classes $(find r -name R.java)
