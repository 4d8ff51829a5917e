import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven (exec-maven-plugin, phase generate-sources) as a single-file Java
 * program: {@code java src/build/AndroidPrep.java <basedir> [<build dir>]}. No dependencies beyond the JDK.
 *
 * <p>Input: target/aars.txt, the resolved AARs with their paths in the local Maven repository
 * (written by maven-dependency-plugin:build-classpath in phase initialize).
 * <ol>
 *   <li>Unpacks every AAR's classes.jar and libs/*.jar into target/classes, so the library classes
 *       are on both the compile and the test class path without any per-AAR pom entries (the
 *       files it wrote are listed in target/aar-classes.lst and removed before the next unpack).
 *   <li>Copies every AAR's res/ to target/aar-res/NAME, rewriting the few aapt2-only constructs
 *       that Debian's aapt (v1) rejects.
 *   <li>Runs aapt once: R.java for the app and for every library package that has resources
 *       (--extra-packages) into target/generated-sources/r, and the compiled resources into
 *       target/app.ap_ (what Robolectric loads).
 *   <li>Writes target/test-classes/com/android/tools/test_config.properties pointing Robolectric
 *       at target/app.ap_ and src/main/AndroidManifest.xml.
 * </ol>
 * Skips all of it when no input changed since the last run (target/android-prep.stamp).
 */
public class AndroidPrep {
  static final String AAPT = System.getProperty("aapt", "aapt");
  static final String FRAMEWORK_RES =
      System.getProperty("framework.res", "/usr/share/android-framework-res/framework-res.apk");

  public static void main(String[] args) throws Exception {
    Path base = Paths.get(args.length > 0 ? args[0] : ".").toAbsolutePath().normalize();
    Path target = args.length > 1 ? Paths.get(args[1]).toAbsolutePath() : base.resolve("target");
    Path manifest = base.resolve("src/main/AndroidManifest.xml");
    Path appRes = base.resolve("src/main/res");
    Path assets = base.resolve("src/main/assets");
    Path apk = target.resolve("app.ap_");
    Path aarList = target.resolve("aars.txt");
    Path classes = target.resolve("classes");
    Path classesList = target.resolve("aar-classes.lst");
    Path stampFile = target.resolve("android-prep.stamp");
    Path genR = target.resolve("generated-sources/r");
    Path aarRes = target.resolve("aar-res");
    Path testConfig = target.resolve("test-classes/com/android/tools/test_config.properties");

    // one line: the AARs' paths in the local Maven repository, in Maven's resolution order
    List<Path> aars = new ArrayList<>();
    for (String f : Files.readString(aarList).trim().split(File.pathSeparator)) {
      if (f.endsWith(".aar")) aars.add(Paths.get(f));
    }

    List<Path> inputs = new ArrayList<>(aars);
    inputs.addAll(List.of(manifest, appRes, assets, base.resolve("src/build/AndroidPrep.java")));
    String stamp = stamp(inputs);
    if (Files.exists(stampFile) && stamp.equals(Files.readString(stampFile))
        && Files.exists(apk) && Files.exists(testConfig) && Files.exists(genR)
        && Files.exists(classesList) // and target/classes was not wiped:
        && Files.readAllLines(classesList).stream().limit(1).allMatch(f -> Files.exists(classes.resolve(f)))) {
      System.out.println("[AndroidPrep] up to date");
      return;
    }
    Files.deleteIfExists(stampFile);
    if (Files.exists(classesList)) {
      for (String f : Files.readAllLines(classesList)) Files.deleteIfExists(classes.resolve(f));
    }
    List<String> unpacked = new ArrayList<>();

    deleteTree(aarRes);
    deleteTree(genR);
    Files.createDirectories(genR);
    Files.createDirectories(classes);

    List<String> resDirs = new ArrayList<>();
    List<String> libPackages = new ArrayList<>();
    for (int i = 0; i < aars.size(); i++) {
      Path aar = aars.get(i);
      String name = String.format("%02d-%s", i, aar.getFileName().toString().replace(".aar", ""));
      Path resOut = aarRes.resolve(name);
      String pkg = null;
      boolean hasSymbols = false;
      try (ZipFile zip = new ZipFile(aar.toFile())) {
        for (ZipEntry e : Collections.list(zip.entries())) {
          String n = e.getName();
          if (e.isDirectory()) continue;
          if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
            unjar(zip.getInputStream(e), classes, unpacked);
          } else if (n.startsWith("res/") && !skipResDir(n)) {
            Path out = resOut.resolve(n.substring(4));
            Files.createDirectories(out.getParent());
            byte[] data = zip.getInputStream(e).readAllBytes();
            if (n.endsWith(".xml")) {
              data = fixXml(n, new String(data, StandardCharsets.UTF_8))
                  .getBytes(StandardCharsets.UTF_8);
            }
            Files.write(out, data);
          } else if (n.equals("AndroidManifest.xml")) {
            Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                .matcher(new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
            if (m.find()) pkg = m.group(1);
          } else if (n.equals("R.txt")) {
            hasSymbols = e.getSize() != 0;
          }
        }
      }
      if (Files.isDirectory(resOut)) resDirs.add(resOut.toString());
      if (hasSymbols && pkg != null) libPackages.add(pkg);
    }
    expandMacros(aarRes);
    libPackages.add("com.lemon.is"); // the ad module's own R, over the app's resources

    // aapt (v1) only knows framework-res.apk of API 29. androidx.core declares the API 31
    // attribute android:lStar in a styleable, and its code reads R.styleable.*_android_lStar,
    // so give aapt a tiny extra "android" package holding that one attribute at its real id.
    Path stub = target.resolve("android-stub");
    Files.createDirectories(stub.resolve("res/values"));
    Files.writeString(stub.resolve("AndroidManifest.xml"), "<manifest package=\"android\"/>\n");
    Files.writeString(stub.resolve("res/values/public.xml"),
        "<resources>\n  <attr name=\"lStar\" format=\"float\"/>\n"
            + "  <public type=\"attr\" name=\"lStar\" id=\"0x01010647\"/>\n</resources>\n");
    Path stubApk = target.resolve("android-stub.apk");
    run(List.of(AAPT, "package", "-f", "-x", "-M", stub.resolve("AndroidManifest.xml").toString(),
        "-S", stub.resolve("res").toString(), "-F", stubApk.toString()));

    List<String> cmd = new ArrayList<>(List.of(AAPT, "package", "-f", "-m", "--auto-add-overlay",
        "-J", genR.toString(), "-M", manifest.toString(), "-F", apk.toString(),
        "-I", FRAMEWORK_RES, "-I", stubApk.toString()));
    if (!libPackages.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", libPackages)));
    if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
    cmd.addAll(List.of("-S", appRes.toString())); // first -S wins over the overlays after it
    for (String d : resDirs) cmd.addAll(List.of("-S", d));
    Files.writeString(target.resolve("aapt-command.txt"), // for reading / rerunning by hand
        String.join(" ", cmd).replace(" -", " \\\n  -") + "\n");
    run(cmd);

    Files.createDirectories(testConfig.getParent());
    Properties p = new Properties();
    p.setProperty("android_resource_apk", apk.toString());
    p.setProperty("android_merged_manifest", manifest.toString());
    try (Writer w = Files.newBufferedWriter(testConfig)) {
      p.store(w, "Written by src/build/AndroidPrep.java; read by Robolectric");
    }
    Files.write(classesList, unpacked);
    Files.writeString(stampFile, stamp);
    System.out.println("[AndroidPrep] " + aars.size() + " AARs, R for " + (libPackages.size() + 1)
        + " packages, resources -> " + base.relativize(apk));
  }

  /** Resource dirs qualified for API 30+ reference framework resources aapt's API 29 jar lacks. */
  static boolean skipResDir(String entry) {
    String dir = entry.split("/")[1];
    return Pattern.compile("-v(3\\d|[4-9]\\d)(-|$)").matcher(dir).find();
  }

  /** Rewrites constructs that aapt2 accepts in AAR res/ but aapt (v1) rejects. */
  static String fixXml(String name, String t) {
    // <id name="x"/>  ->  <item type="id" name="x"/>
    t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
    t = t.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
    // <dimen name="x">30%</dimen>  ->  <item name="x" type="dimen">30%</item>
    t = t.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>",
        "<item name=\"$1\" type=\"dimen\">$2</item>");
    // a format on an android: attr inside a styleable reads as a redefinition to aapt
    t = t.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
    t = t.replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"", "<attr name=\"$1\"");
    // the same attr listed twice in one styleable
    Matcher m = Pattern.compile("<declare-styleable[^>]*>.*?</declare-styleable>", Pattern.DOTALL)
        .matcher(t);
    StringBuilder sb = new StringBuilder();
    while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(dedupeAttrs(m.group())));
    m.appendTail(sb);
    t = sb.toString();
    // forward references to ids defined later in the same layout
    if (name.startsWith("res/layout")) t = t.replace("\"@id/", "\"@+id/");
    return t;
  }

  static String dedupeAttrs(String styleable) {
    Set<String> seen = new HashSet<>();
    Matcher m = Pattern.compile("<attr name=\"([^\"]+)\"\\s*/>").matcher(styleable);
    StringBuilder sb = new StringBuilder();
    while (m.find()) m.appendReplacement(sb, seen.add(m.group(1)) ? "$0" : "");
    m.appendTail(sb);
    return sb.toString();
  }

  /** aapt2's <macro name="x">value</macro> / @macro/x: inline the values (material 1.9+). */
  static void expandMacros(Path root) throws IOException {
    if (!Files.isDirectory(root)) return;
    List<Path> xmls;
    try (Stream<Path> s = Files.walk(root)) {
      xmls = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
    }
    Pattern def = Pattern.compile("<macro name=\"([^\"]+)\">(.*?)</macro>", Pattern.DOTALL);
    Map<String, String> macros = new HashMap<>();
    for (Path p : xmls) {
      Matcher m = def.matcher(Files.readString(p));
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
    }
    if (macros.isEmpty()) return;
    Pattern use = Pattern.compile("@macro/([\\w.]+)");
    for (Path p : xmls) {
      String t = Files.readString(p);
      if (!t.contains("macro")) continue;
      t = def.matcher(t).replaceAll("");
      Matcher m = use.matcher(t);
      StringBuilder sb = new StringBuilder();
      while (m.find()) {
        String v = macros.get(m.group(1));
        if (v == null) throw new IllegalStateException("undefined @macro/" + m.group(1) + " in " + p);
        m.appendReplacement(sb, Matcher.quoteReplacement(v));
      }
      m.appendTail(sb);
      Files.writeString(p, sb.toString());
    }
  }

  static void unjar(InputStream in, Path dest, List<String> written) throws IOException {
    ZipInputStream z = new ZipInputStream(in);
    for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
      String n = e.getName();
      if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")) {
        continue; // a module-info.class in target/classes would turn the app into a named module
      }
      Path out = dest.resolve(e.getName()).normalize();
      if (!out.startsWith(dest)) continue;
      Files.createDirectories(out.getParent());
      Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
      written.add(e.getName());
    }
  }

  static void run(List<String> cmd) throws IOException, InterruptedException {
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    List<String> out = new ArrayList<>();
    try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
      for (String l; (l = r.readLine()) != null; ) {
        // noise from the stub package sharing id 0x01 with framework-res.apk
        if (l.contains("0x01010647") || l.contains("entry count inconsistent")) continue;
        if (!l.isBlank()) out.add(l);
      }
    }
    int rc = p.waitFor();
    out.forEach(System.out::println);
    if (rc != 0) throw new IllegalStateException("aapt failed (" + rc + "): " + String.join(" ", cmd));
  }

  /** Path, size and mtime of every input file: any change, addition or removal shows. */
  static String stamp(List<Path> paths) throws IOException {
    StringBuilder sb = new StringBuilder();
    for (Path p : paths) {
      if (!Files.exists(p)) continue;
      try (Stream<Path> s = Files.walk(p)) {
        for (Path f : (Iterable<Path>) s.sorted()::iterator) {
          sb.append(f).append('|').append(Files.size(f)).append('|')
              .append(Files.getLastModifiedTime(f).toMillis()).append('\n');
        }
      }
    }
    return sb.toString();
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
    }
  }
}
