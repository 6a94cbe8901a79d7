#!/usr/bin/env bash
# Build step (exec-maven-plugin, generate-sources): puts the AARs' classes on the class path,
# compiles the app's and the AARs' resources with Debian's aapt into the resource apk that
# Robolectric loads, and writes the R classes of every package that has no hand-written R.java.
set -euo pipefail
base=$1 target=$2
framework=/usr/share/android-framework-res/framework-res.apk
work=$target/aar
rm -rf "$work" "$target/generated-sources/r"
mkdir -p "$work" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

# unpack: main AARs' classes into target/classes, test AARs' into target/test-classes
unpack() {  # $1 = folder of .aar files, $2 = class output folder
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    local name dir
    name=$(basename "$aar" .aar); dir=$work/$name
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null || true
    done
    echo "$dir"
  done
}
unpack "$target/aars/test" "$target/test-classes" >/dev/null
mapfile -t dirs < <(unpack "$target/aars/main" "$target/classes")

# rewrite what aapt1 rejects in the AARs' XML, collect their res folders and packages
res_args=(-S "$base/src/main/res")
extra=()
for dir in "${dirs[@]}"; do
  [ -d "$dir/res" ] || continue
  find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e '
    s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
    s{(<declare-styleable\b.*?</declare-styleable>)}{ my $b=$1; $b =~ s{(<attr\b[^>]*>)}{ my $t=$1; $t =~ s/\s+format="[^"]*"// if $t =~ /name="android:/; $t }ge; $b }gse;
  ' {} +
  res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    extra+=("$(perl -ne 'print $1 if /package="([^"]+)"/' "$dir/AndroidManifest.xml")")
  fi
done

# every @+id used in layouts and other non-values XML is declared up front (no forward references)
ids=$work/ids/res/values
mkdir -p "$ids"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  find "$base/src/main/res" "$work" -path '*/res/*' -name '*.xml' ! -path '*/values*' -print0 \
    | xargs -0 -r grep -ohE '@\+id/[A-Za-z0-9_.]+' | sed 's|@+id/||' | sort -u \
    | while read -r id; do
        grep -qE "name=\"$id\"" "$base/src/main/res/values/"*.xml 2>/dev/null || echo "    <item type=\"id\" name=\"$id\"/>"
      done
  echo '</resources>'
} > "$ids/generated_ids.xml"
res_args+=(-S "$work/ids/res")

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
gen=$work/r
mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${res_args[@]}" "${assets[@]}" --extra-packages "$(IFS=:; echo "${extra[*]}")" \
  -J "$gen" -F "$target/resources.ap_"

# keep the generated R only where the package has no hand-written R.java
(cd "$gen" && find . -name R.java) | while read -r r; do
  if [ ! -e "$base/src/main/java/$r" ]; then
    mkdir -p "$(dirname "$target/generated-sources/r/$r")"
    cp "$gen/$r" "$target/generated-sources/r/$r"
  fi
done

# the hand-written R classes keep their ids: each one whose resource exists must match what aapt gave
app_r=$gen/$(perl -ne 'print $1 if /package="([^"]+)"/' "$base/src/main/AndroidManifest.xml" | tr . /)/R.java
find "$base/src/main/java" -name R.java -print0 | xargs -0 perl -e '
  my %got; my $type;
  open my $in, "<", shift @ARGV or die;
  while (<$in>) { $type = $1 if /class (\w+) \{/; $got{"$type.$1"} = hex $2 if /int (\w+)=0x([0-9a-f]+);/ }
  my $bad = 0;
  for my $f (@ARGV) {
    open my $r, "<", $f or die; my $t;
    while (<$r>) {
      $t = $1 if /class (\w+) \{/;
      next unless /int (\w+) = (\d+);/;
      if (exists $got{"$t.$1"} && $got{"$t.$1"} != $2) { printf STDERR "%s: %s.%s is %d, aapt gave %d: pin it in public.xml\n", $f, $t, $1, $2, $got{"$t.$1"}; $bad = 1 }
    }
  }
  exit $bad' "$app_r"

# Robolectric's binary-resources mode reads these three keys
pkg=$(perl -ne 'print $1 if /package="([^"]+)"/' "$base/src/main/AndroidManifest.xml")
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$pkg
PROPS
