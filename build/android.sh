#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes R and resources.ap_ with Debian's aapt.
# Called by pom.xml at generate-sources: android.sh <basedir> <target dir> <app package>
set -euo pipefail
base=$1; target=$2; pkg=$3
x=$target/aar-x
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/generated-sources/r-libs"

unpack() { # unpack <scope folder> <classes folder>
  for aar in "$target/aar/$1"/*.aar; do
    [ -e "$aar" ] || continue
    [ "$1" = test ] && [ -e "$target/aar/main/$(basename "$aar")" ] && continue
    dir=$x/$1/$(basename "$aar" .aar)
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
    rm -f "$2/META-INF/MANIFEST.MF"
    # aapt1 cannot read these two forms
    [ -d "$dir/res" ] || continue
    find "$dir/res" -path '*/values*' -name '*.xml' | while read -r f; do
      sed -i -E 's#<id name="([^"]*)"[^/]*/>#<item type="id" name="\1"/>#g;
                 s#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g;
                 s#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' "$f"
    done
  done
}
unpack main "$target/classes"
unpack test "$target/test-classes"

res=(); pkgs=()
for dir in "$x"/main/*/; do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")

rm -rf "$target/generated-sources/r" "$target/generated-sources/r-libs"
mkdir -p "$target/generated-sources/r" "$target/generated-sources/r-libs"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

# Only the app's R goes to kotlinc; javac compiles the libraries' R too.
app=${pkg//./\/}
(cd "$target/generated-sources/r" && find . -name R.java ! -path "./$app/R.java" | while read -r f; do
  mkdir -p "../r-libs/$(dirname "$f")"; mv "$f" "../r-libs/$f"; done)
