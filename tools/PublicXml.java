/*
 * Command-line tool with two modes, gen and verify. main reads R.java and aapt's R.txt into maps
 * of type to name to id, with each id rewritten by hex into one form so the two sources compare as
 * strings. gen then writes public.xml and r_ids.xml into a values folder. verify compares ids and
 * makes the process exit with 1 on a mismatch. Styleable entries are dropped from both sources,
 * and per-type TreeMaps keep names sorted, so the output order is stable between runs.
 */
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Build tool: pins aapt's resource ids to the hand-written R.java the code is compiled against.
 *
 * gen R.java R.txt valuesDir : writes public.xml (every resource of R.java that exists in res/, by R.txt of a
 *                              first aapt pass) and r_ids.xml (every R.id that res/values does not declare yet)
 * verify R.java R.txt        : fails when a resource of the apk has another id than R.java gives it
 */
public class PublicXml {

    private static final Pattern CLASS = Pattern.compile("public static final class (\\w+)");
    private static final Pattern FIELD = Pattern.compile("public static final int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+);");

    public static void main(String[] args) throws IOException {
        // Any first argument other than gen runs verify; gen also needs args[3], the values
        // folder.
        Map<String, Map<String, String>> rjava = readRJava(Paths.get(args[1]));
        Map<String, Map<String, String>> rtxt = readRTxt(Paths.get(args[2]));
        if (args[0].equals("gen")) {
            gen(rjava, rtxt, Paths.get(args[3]));
        } else if (!verify(rjava, rtxt)) {
            System.exit(1);
        }
    }

    static Map<String, Map<String, String>> readRJava(Path file) throws IOException {
        Map<String, Map<String, String>> types = new LinkedHashMap<>();
        Map<String, String> current = null;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            Matcher c = CLASS.matcher(line);
            if (c.find()) {
                // A styleable class sets current to null, so its int index fields are skipped
                // until the next class line.
                current = c.group(1).equals("styleable") ? null : new TreeMap<>();
                if (current != null) types.put(c.group(1), current);
                continue;
            }
            Matcher f = FIELD.matcher(line);
            // Fields before the first class line are ignored, and a repeated name overwrites the
            // earlier value.
            if (current != null && f.find()) current.put(f.group(1), hex(f.group(2)));
        }
        return types;
    }

    static String hex(String value) {
        // Decimal and hex both become eight-digit lower-case hex, so 2131165184 and 0x7F070000
        // both give 0x7f070000. Parsing as long keeps ids above Integer.MAX_VALUE from
        // overflowing.
        long v = value.startsWith("0x") ? Long.parseLong(value.substring(2), 16) : Long.parseLong(value);
        return String.format("0x%08x", v);
    }

    static Map<String, Map<String, String>> readRTxt(Path file) throws IOException {
        Map<String, Map<String, String>> types = new LinkedHashMap<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String[] p = line.trim().split("\\s+");
            // Only four-token "int type name value" lines pass, which drops "int[]" array lines
            // and styleable index lines.
            if (p.length == 4 && p[0].equals("int") && !p[1].equals("styleable")) {
                // Lower-casing turns a "0X" prefix into the "0x" that hex checks for.
                types.computeIfAbsent(p[1], k -> new TreeMap<>()).put(p[2], hex(p[3].toLowerCase()));
            }
        }
        return types;
    }

    static void gen(Map<String, Map<String, String>> rjava, Map<String, Map<String, String>> rtxt, Path values)
            throws IOException {
        Files.createDirectories(values);
        String declared = declaredIds(values);
        List<String> pub = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> type : rjava.entrySet()) {
            String t = type.getKey();
            Map<String, String> existing = rtxt.getOrDefault(t, Map.of());
            int pinned = 0;
            for (Map.Entry<String, String> e : type.getValue().entrySet()) {
                // Ids are pinned whether or not R.txt has them, and those not yet declared under
                // res/values go to r_ids.xml so aapt creates them. Other types are pinned only
                // when R.txt shows the resource exists.
                if (t.equals("id")) {
                    // declared is a run of quoted names, so searching for the quoted name matches
                    // whole names only: "title" does not match inside "subtitle".
                    if (!declared.contains("\"" + e.getKey() + "\"")) ids.add(e.getKey());
                } else if (!existing.containsKey(e.getKey())) {
                    continue;
                }
                pub.add("  <public type=\"" + t + "\" name=\"" + e.getKey() + "\" id=\"" + e.getValue() + "\"/>");
                pinned++;
            }
            // a resource R.java lacks gets an id after R.java's last one, never the id of a name R.java has
            long next = type.getValue().values().stream().mapToLong(v -> Long.decode(v)).max().orElse(0) + 1;
            // With R.java ids 0x7f020000 to 0x7f020003, names found only in R.txt get 0x7f020004,
            // 0x7f020005 and so on, in sorted name order.
            for (String name : existing.keySet()) {
                if (!type.getValue().containsKey(name)) {
                    pub.add("  <public type=\"" + t + "\" name=\"" + name + "\" id=\"" + hex(Long.toString(next++)) + "\"/>");
                }
            }
            if (pinned == 0) System.out.println("WARNING: no resource of type " + t + " exists, its type id is not pinned");
        }
        // A type present only in R.txt gets no public entries at all.
        for (String t : rtxt.keySet()) {
            if (!rjava.containsKey(t)) System.out.println("WARNING: type " + t + " is not in R.java");
        }
        write(values.resolve("public.xml"), pub);
        List<String> items = new ArrayList<>();
        for (String id : ids) items.add("  <item type=\"id\" name=\"" + id + "\"/>");
        write(values.resolve("r_ids.xml"), items);
    }

    static String declaredIds(Path values) throws IOException {
        StringBuilder sb = new StringBuilder();
        try (var files = Files.list(values)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                String name = p.getFileName().toString();
                // The tool's own outputs are skipped, so a rerun does not count r_ids.xml items as
                // already declared and then drop them.
                if (!name.endsWith(".xml") || name.equals("public.xml") || name.equals("r_ids.xml")) continue;
                // Matches both attribute orders of an id item; the quoted name comes from
                // whichever group matched.
                Matcher m = Pattern.compile("<item\\s+type=\"id\"\\s+name=(\"\\w+\")|<item\\s+name=(\"\\w+\")\\s+type=\"id\"")
                        .matcher(Files.readString(p, StandardCharsets.UTF_8));
                while (m.find()) sb.append(m.group(1) != null ? m.group(1) : m.group(2));
            }
        }
        return sb.toString();
    }

    static void write(Path file, List<String> lines) throws IOException {
        // newBufferedWriter truncates an existing file, so each run replaces the previous output.
        try (PrintWriter w = new PrintWriter(Files.newBufferedWriter(file, StandardCharsets.UTF_8))) {
            w.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            w.println("<resources>");
            lines.forEach(w::println);
            w.println("</resources>");
        }
    }

    static boolean verify(Map<String, Map<String, String>> rjava, Map<String, Map<String, String>> rtxt) {
        Map<String, String> byId = new TreeMap<>();
        // byId maps each apk id back to "type/name"; if two entries share an id, the one processed
        // last wins.
        rtxt.forEach((t, m) -> m.forEach((n, id) -> byId.put(id, t + "/" + n)));
        int bad = 0, found = 0, missing = 0;
        for (Map.Entry<String, Map<String, String>> type : rjava.entrySet()) {
            for (Map.Entry<String, String> e : type.getValue().entrySet()) {
                String name = type.getKey() + "/" + e.getKey();
                String inApk = byId.get(e.getValue());
                String idInApk = rtxt.getOrDefault(type.getKey(), Map.of()).get(e.getKey());
                // Missing means neither the name nor R.java's id appears in the apk. An error
                // means the id is free or held by another resource while either exists. A match
                // means the id points back to the same type and name.
                if (idInApk == null && inApk == null) {
                    missing++;
                } else if (!name.equals(inApk)) {
                    System.out.println("ERROR: " + e.getValue() + " is " + name + " in R.java but "
                            + (inApk == null ? "free" : inApk) + " in the apk" + (idInApk == null ? "" : " (" + name + " is " + idInApk + ")"));
                    bad++;
                } else {
                    found++;
                }
            }
        }
        System.out.println("R.java ids: " + found + " match the apk, " + missing + " have no resource, " + bad + " differ");
        // Missing resources are only counted; only differing ids make verify fail.
        return bad == 0;
    }
}
