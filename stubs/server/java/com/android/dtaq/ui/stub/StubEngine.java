/*
 * Stand-in for the app's back end (the business part): answers every sqlKey from the operations table
 * stubs/server/ops.txt, the seed stubs/server/seed.json and the records the app itself wrote. No canned answers.
 */
package com.android.dtaq.ui.stub;

import com.lorroza.cus.client.pub.util.JsonTool;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * ops.txt, one line per sqlKey:  sqlKey | kind | record | okcode | reply keys [| row aliases]
 * (okcode "00/01": 01 when the reply's first list is empty, for screens that take "no rows" as a failure; a list
 * reply (OPER 1) then carries no data)
 * <ul>
 * <li>kind: LOGIN, VERSION, PASSWORD, UPLOAD; WRITE (store a record, or add a step to the record an id in the
 * request names); UPDATE (give every selected record the state after ":"); LIST / DICT / MENU / COUNT / STATS
 * (stored records or a seed table, filtered by the request's keys, paged); DETAIL / NEXT_ID (the record an id in
 * the request names, with its attachments and history; a record of another type: the one of the op's type it names).</li>
 * <li>record: a record type ("task", or "danger+task"), "*" for every type but seed.logTypes, or "@table" for a
 * seed table; modifiers "/mine" (rows created by or assigned to the user), "/oldest" (oldest first), "/open" (STATE not in
 * seed.closedStates), "/FIELD=VALUE" and "/FIELD!=VALUE" (VALUE "$KEY" is the request's KEY, "A+B" either); for WRITE
 * ":STATE[,FIELD=VALUE...]" sets the state (and fields, "$KEY" the request's KEY, "user.F" the writer's F) the write leaves, "/key=F1+F2" makes the write update the
 * record of that type whose fields F1, F2 equal the request's, "/new" always stores a new record, and "/open",
 * "/FIELD=VALUE" name the records it may change: a write naming another is refused (code 99, nothing stored). Records of seed.records are there from the start; seed.typeFields gives
 * every new record of a type its fields.</li>
 * <li>reply: KEY or KEY=source; sources: rows (the filtered page), rec (the record as a one-row list), files,
 * history, empty, id, total (count of the filtered rows), @table, :type (rows of another type, its spec may filter on the op's row aliases), $FIELD (a field of
 * the record; a list of rows in it gets the op's row aliases), user.FIELD, me (the user's row with the figures of seed.me), group:FIELD (counts by FIELD),
 * count:FIELD=VALUE, files:TYPE (the attachments of the rows of TYPE), group:F1+F2[:SUMFIELD] (a row per value of the fields with COUNT, DONE = rows in
 * seed.closedStates, RATE, LAST = newest CREATE_DATE and SUM), all (the same figures over every row, one row).
 * Without a source the key's name decides ({@link #defaultSource}). Values are JSON numbers
 * when the key is in seed.numberKeys, else strings.</li>
 * <li>row aliases: NAME=FIELD,... extra names for a field in every row of this op's reply (a field the row lacks
 * never blanks a value it has); NAME=ID_FIELD>FIELD takes FIELD of the stored record whose id the row's ID_FIELD
 * holds (none: the row's own); NAME='TEXT a fixed value (not a filter); NAME=#pages the number of pages, NAME=#row the row's number in the reply; NAME=FIELD@table the NAME of the
 * seed table's row whose CODE (or ID) is the row's FIELD. Request keys may filter by these names too; a request
 * value "A,B" matches either.</li>
 * <li>for WRITE, in ":STATE[,FIELD=VALUE...]" "A>B" maps the state the request asked for (A) to the one the record
 * takes (B); "/set(F+G)" lets the request's F and G replace the record's (a step handing the hazard on). A WRITE
 * adds a step only to a record of its own type. Paged lists carry TOTALPAGE and TOTALCOUNT on each row.</li>
 * </ul>
 * From the hidden-danger screens: a ":STATE@FIELD" write also hands the record to the user the request's (else the
 * record's) FIELD names (HANDLE_MAN_ID), and ";FIELD=VALUE>STATE..." applies when the request's FIELD has that value
 * ("F=A&G=B": both; "ID_FIELD>F=VALUE" in it sets F of the record the record's ID_FIELD names, e.g. an approved request's item);
 * for a type in seed.handlerSteps a ":STATE" write on a record in someone else's hands is refused (code 99), and
 * NEXT_ID answers only while the record waits on the user. A later write replaces the fields of seed.replaced;
 * seed.overdue moves a record past its deadline on, as the back end's timer does. Read specs: "SPEC;KEY=VALUE>SPEC2"
 * (SPEC2 when the request's KEY has that value), "/FIELD=me", "/FIELD*=VALUE" (a "#" list holding it),
 * "/FIELD@TYPE.F2=STATE" (FIELD named by F2 of one of the user's TYPE records in that state), "/did" (the user wrote a
 * step of it), "/FIELD~N" (the date in FIELD, F+G: the first set, within the next N days), "/waits([TYPE.]STATE=FIELD&...)" (in that state, of that type: only the user {@link #waiter} names, if set, in place of /mine). Reply sources: history:FIELD=VALUE (those
 * steps, newest first), step (the newest step's id: files uploaded under it are the step's), stepfiles, 'TEXT,
 * figures:NAME=COND&... ({@link #figureRow}), n:SPEC (the number of rows of another spec). Row aliases: me:F ("1" when
 * F holds the user's id), #F (the name of the id in F), count, link:/links:/linkrate:TYPE.FIELD[=STATE][@ROWFIELD]
 * (the user's / all / the share of the records of TYPE naming the row), month:/monthno:/monthstart:/monthend:F,
 * files (the row's attachment paths), user.F, - (left out, and no filter), ?F:A[:B] (A when F is set, else B).
 * Group rows also carry VALUE (the last field's value) and NAMES (their rows' names).
 * Row aliases may also be derivations ({@link #derive}): NAME=WORD ARGS, a figure computed from the row and the
 * stored records; request keys filter on derived fields too. More record modifiers: "all(KEY=VALUE)" (the request's
 * KEY with that VALUE filters nothing, e.g. a state "0" meaning all); for WRITE "same(F+G)" ({@link #same}) and
 * "number(F+G)" ({@link #badNumber}); "like(KEY=FIELD+KEY2=FIELD2)" (a search: the request's KEY finds the rows
 * whose FIELD holds its text); "none(TYPE.FIELD COND[@KEY])" (the rows whose ID no record of TYPE, filtered by the request
 * and meeting the {@link #matches} COND, holds in FIELD; @KEY: COND's day, month... are those of the date-table period
 * the request's KEY names, $K in COND the request's K); "after(KEY=FIELD)" (the rows whose FIELD's time is later than
 * the request's KEY, e.g. a feed's refresh); "date(FIELD)" (a range of the request's START/END keys is compared with
 * FIELD's date, not CREATE_DATE's). Reply source "rowfiles": the attachments of a list's rows.
 */
final class StubEngine {
    private static final Pattern FILES = Pattern.compile("(?i).*(FILE_?LIST|ATT\\w*_LIST|attachment_list)");
    private static final Pattern ID_KEY = Pattern.compile("(?i).*id");
    private static final Pattern RANGE = Pattern.compile("(?i)(Q|IN_|q)?(START|STTART|END|FIRST|LAST)\\w*");
    private static final Pattern TEXT_KEY = Pattern.compile("(?i).*(NAME|TITLE|KEY|BT|CONTENT)");

    final Map<String, Object> seed;
    private final Map<String, String[]> ops = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> records = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> byId = new HashMap<>();
    private final Map<String, String> names = new HashMap<>();
    private final Map<String, Map<String, Object>> tokens = new HashMap<>();
    private final File filesDir;
    private long nextId = 900001;
    private Map<String, Object> current; // the user of the request being answered

    StubEngine(File dir, File filesDir) throws IOException {
        this.filesDir = filesDir;
        seed = JsonTool.getMap4Json(new String(Files.readAllBytes(new File(dir, "seed.json").toPath()), StandardCharsets.UTF_8));
        for (String line : Files.readAllLines(new File(dir, "ops.txt").toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] c = line.split("\\|", -1);
            for (int i = 0; i < c.length; i++) c[i] = c[i].trim();
            if (ops.put(c[0], c) != null) throw new IllegalStateException("ops.txt names " + c[0] + " twice"); // e.g. after a merge
        }
        tables().put("dates", dates());
        for (Map.Entry<String, Object> e : map(seed.get("records")).entrySet()) {
            for (Map<String, Object> r : rows(e.getValue())) {
                Map<String, Object> rec = new LinkedHashMap<>(map(seed.get("typeFields")).containsKey(e.getKey()) ? map(map(seed.get("typeFields")).get(e.getKey())) : new HashMap<>());
                rec.putAll(r);
                rec.put("_TYPE", e.getKey());
                rec.putIfAbsent("CREATE_DATE", now());
                records.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).add(rec);
                byId.put(str(rec.get("ID")), rec);
            }
        }
        for (Object t : tables().values()) {
            for (Map<String, Object> r : rows(t)) {
                if (r.get("ID") != null && r.get("NAME") != null) names.put(str(r.get("ID")), str(r.get("NAME")));
            }
        }
    }

    /** The answer to one request: a PubData-shaped map (code, msg, sessionId, data); OPER 1 gets a PubDataList. */
    synchronized Map<String, Object> handle(String oper, Map<String, Object> req, Map<String, Object> session) {
        String key = str(req.get("sqlKey"));
        String[] op = ops.get(key);
        if (op == null) {
            System.err.println("[stub] no line in ops.txt for sqlKey " + key);
            return reply("01", "未知操作 " + key, new LinkedHashMap<>(), oper);
        }
        Map<String, Object> user = session.get("user") instanceof Map ? map(session.get("user"))
                : tokens.get(str(req.get("sessionId")));
        // a new transport session (e.g. after midnight) whose OPER 0 requests carry no sessionId: the request names the user
        for (String k : strings(seed.get("contextKeys"))) {
            for (Map<String, Object> u : rows(tables().get("users"))) {
                if (user == null && str(req.get(k)).equals(str(u.get("ID")))) user = u;
            }
        }
        if (user != null) session.put("user", user);
        current = user;
        String kind = op[1];
        Map<String, Object> data = new LinkedHashMap<>();
        String code = op.length > 3 && !op[3].isEmpty() ? op[3] : "00";
        String bad = "WRITE".equals(kind) ? badNumber(op[2], req) : null;
        if (bad != null) return reply("02", "数值格式不正确：" + bad, data, oper);
        switch (kind) {
            case "LOGIN": return login(req, session, oper);
            case "VERSION": data.put("LIST", version(req)); break;
            case "PASSWORD": data.put("Qcode", password(req)); break;
            case "UPLOAD": code = upload(req, user); break;
            case "WRITE": {
                Map<String, Object> cur = op[2].matches("[^/]*:.*") ? target(req) : null;
                if (refused(op[2], req, user) || cur != null && strings(seed.get("handlerSteps")).contains(str(cur.get("_TYPE")))
                        && !blank(cur.get("HANDLE_MAN_ID")) && (user == null || !str(cur.get("HANDLE_MAN_ID")).equals(str(user.get("ID"))))) {
                    code = "99";
                    break;
                }
                Map<String, Object> rec = write(op, req, user);
                if (!blank(req.get("QFOLLOW_FLAG")) && !"0".equals(str(req.get("QFOLLOW_FLAG"))) && user != null) { // 关注此隐患: the writer follows it
                    write(ops.get("DTAQ_CLIENT_PKS.GZ"), new LinkedHashMap<>(Map.of("USER_ID", user.get("ID"), "QOBJECT_ID", rec.get("ID"), "QDATA_TYPE", "01", "QSTATE", "00A")), user);
                }
                answer(op, req, user, rec, Collections.singletonList(rec), data);
                break;
            }
            case "UPDATE": {
                String[] t = op[2].split(":", 2);
                for (Map<String, Object> r : select(t[0], new HashMap<>(), user)) if (t.length > 1) r.put("STATE", t[1]);
                answer(op, req, user, null, select(t[0], req, user), data);
                break;
            }
            case "DETAIL": case "NEXT_ID": {
                Map<String, Object> rec = target(req);
                List<String> types = Arrays.asList(op[2].split("[/:]")[0].split("\\+"));
                if (rec != null && !types.contains(rec.get("_TYPE"))) { // a record of another type (a request): the one of the op's type it names (its item)
                    for (Object v : rec.values()) if (byId.containsKey(str(v)) && types.contains(byId.get(str(v)).get("_TYPE"))) rec = byId.get(str(v));
                }
                if (kind.equals("NEXT_ID") && rec != null && !blank(rec.get("HANDLE_MAN_ID"))
                        && (user == null || !str(rec.get("HANDLE_MAN_ID")).equals(str(user.get("ID"))))) rec = null;
                answer(op, req, user, rec, rec == null ? new ArrayList<>() : Collections.singletonList(rec), data);
                break;
            }
            default: answer(op, req, user, null, select(variant(op[2], req), req, user, aliases(op)), data);
        }
        if (code.contains("/")) { // "OK/NONE": the second code when the reply's first list is empty (a list reply then carries no data)
            Object first = data.values().stream().filter(v -> v instanceof List).findFirst().orElse(new ArrayList<>());
            code = code.split("/")[((List<?>) first).isEmpty() ? 1 : 0];
            if (((List<?>) first).isEmpty() && "1".equals(oper)) {
                Map<String, Object> none = reply(code, "", data, oper);
                none.put("data", null);
                return none;
            }
        }
        return reply(code, "", data, oper);
    }

    private Map<String, Object> reply(String code, String msg, Map<String, Object> data, String oper) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("msg", msg);
        Object page = data.remove("page");
        if ("1".equals(oper)) {
            r.put("data", data.values().stream().filter(v -> v instanceof List).findFirst().orElse(new ArrayList<>()));
        } else {
            r.put("data", data);
        }
        r.put("page", page);
        return r;
    }

    /** Every stored record by type, with its attachments (_FILES) and history (_HISTORY). */
    synchronized String dump() {
        return JsonTool.obj2JSON(records);
    }

    // ---------------------------------------------------------------- login, version
    private Map<String, Object> login(Map<String, Object> req, Map<String, Object> session, String oper) {
        Map<String, Object> row = new LinkedHashMap<>();
        Map<String, Object> user = null;
        for (Map<String, Object> u : rows(tables().get("users"))) {
            if (str(req.get("terinalCode")).equalsIgnoreCase(str(u.get("PHONE")))) user = u;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        Map<String, Object> r = reply("00", "", data, oper);
        if (user == null || !str(user.get("PASSWORD")).equals(str(req.get("Qpassword")))) {
            row.put("QCODE", "0");
        } else if ("0".equals(str(user.get("STATE")))) {
            row.put("QCODE", "04");
        } else if ("2".equals(str(user.get("STATE")))) {
            row.put("QCODE", "05");
        } else {
            String token = newKey(32);
            tokens.put(token, user);
            session.put("user", user);
            r.put("sessionId", token);
            row.put("QCODE", "1");
            row.put("QEMPID", str(user.get("ID")));
            row.put("QCOMPID", str(user.get("COMP_ID")));
            row.put("QROLETYPE", str(user.get("ROLE_TYPE")));
            row.put("QLOCTYPE", str(user.get("LOC_TYPE")));
            row.put("QWIDTH", str(user.get("WIDTH")));
            row.put("QHEIGHT", str(user.get("HEIGHT")));
            row.put("QZIPLEVEL", str(user.get("ZIP_LEVEL")));
            row.put("QNAME", str(user.get("NAME")));
            row.put("DATE_VERSION_CODE", map(seed.get("dates")).get("version"));
            row.put("QMENUSTATIC", (double) rows(tables().get("staticMenus")).size());
            Map<String, Object> gaf = new LinkedHashMap<>();
            gaf.put("DEPT_ID", str(user.get("DEPT_ID")));
            gaf.put("ROLE_FLAG", str(user.get("ROLE_FLAG")));
            data.put("GafSession", Collections.singletonList(gaf));
            write(new String[] {"proc_login_yxhb_client", "WRITE", "login"}, new LinkedHashMap<>(), user);
        }
        data.put("LIST", Collections.singletonList(row));
        return r;
    }

    /** The version check stays in force: an app whose version code is below the seed's current one is told to update. */
    private List<Object> version(Map<String, Object> req) {
        Map<String, Object> v = map(seed.get("version"));
        String digits = str(req.get("locversioncode")).replaceFirst("^" + Pattern.quote(str(v.get("pinyin"))), "").replaceAll("\\D", "");
        long app = digits.isEmpty() ? 0 : Long.parseLong(digits);
        Map<String, Object> row = new LinkedHashMap<>();
        boolean current = app >= num(v.get("code"));
        row.put("QCODE", current ? "00" : "01");
        row.put("QVERSIONNAME", str(v.get("name")));
        row.put("QFILEPATH", current ? "" : str(v.get("file")));
        row.put("QVERSIONDESC", current ? "" : str(v.get("desc")));
        return Collections.singletonList(row);
    }

    /** A password change: "0" when the old password is wrong, else "1" and the seed user gets the new one. */
    private String password(Map<String, Object> req) {
        for (Map<String, Object> u : rows(tables().get("users"))) {
            if (str(req.get("terinalCode")).equalsIgnoreCase(str(u.get("PHONE")))) {
                if (!str(u.get("PASSWORD")).equals(str(req.get("oldpassword")))) return "0";
                u.put("PASSWORD", str(req.get("newpassword")));
                return "1";
            }
        }
        return "0";
    }

    // ---------------------------------------------------------------- upload
    /** One chunk: written at its offset; the last one is checked against the MD5 and registered as an attachment. */
    private String upload(Map<String, Object> req, Map<String, Object> user) {
        String path = str(req.get("path")), name = new File(str(req.get("FileName"))).getName();
        File f = new File(filesDir, path + "/" + name);
        try {
            f.getParentFile().mkdirs();
            byte[] chunk = Base64.getMimeDecoder().decode(str(req.get("VEDIO")));
            try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
                long start = (long) num(req.get("start"));
                if (start == 0) out.setLength(0);
                out.seek(start);
                out.write(chunk);
            }
            if (!"1".equals(str(req.get("islast")))) return "00";
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()))) md5.append(String.format("%02x", b));
            if (!md5.toString().equalsIgnoreCase(str(req.get("MD5Str")))) {
                System.err.println("[stub] MD5 mismatch for " + f);
                f.delete();
                return "04";
            }
            Map<String, Object> att = new LinkedHashMap<>();
            att.put("ID", String.valueOf(nextId++));
            att.put("UPLOADID", str(req.get("UPLOADID")));
            att.put("ATTACHMENTPATH", path + "/" + name);
            att.put("ATTACHMENTNAME", name);
            att.put("ext", str(req.get("ext")));
            att.put("TIMES", str(req.get("TIMES")));
            att.put("CREATE_DATE", now());
            Map<String, Object> rec = byId.get(str(req.get("UPLOADID")));
            if (rec == null) { // the record is not known (yet): keep the file under its own record
                rec = write(new String[] {"", "WRITE", "attachment"}, new LinkedHashMap<>(), user);
                byId.put(str(req.get("UPLOADID")), rec);
            }
            files(rec).add(att);
            return "00";
        } catch (Exception e) {
            e.printStackTrace();
            return "99";
        }
    }

    // ---------------------------------------------------------------- write
    private Map<String, Object> write(String[] op, Map<String, Object> req, Map<String, Object> user) {
        String[] type = op[2].split(":", 2);
        String[] spec = type[0].split("/");
        Map<String, Object> rec = type[0].contains("/new") ? null : target(req);
        if (rec != null && !spec[0].equals("*") && !java.util.Arrays.asList(spec[0].split("\\+")).contains(rec.get("_TYPE"))) rec = null; // another type's id
        for (String m : spec) {
            if (!m.startsWith("key=")) continue;
            rec = null;
            rows:
            for (Map<String, Object> r : records.getOrDefault(spec[0], new ArrayList<>())) {
                for (String f : m.substring(4).split("\\+")) if (!str(r.get(f)).equals(str(req.get(f)))) continue rows;
                rec = r;
            }
        }
        boolean created = rec == null;
        Map<String, Object> same = created ? same(type[0], req) : null;
        if (same != null) {
            rec = same;
            created = false;
        }
        List<String> sets = new ArrayList<>(); // set(F+G): the request's F and G replace the record's
        for (String m : spec) if (m.startsWith("set(")) sets.addAll(java.util.Arrays.asList(m.substring(4, m.length() - 1).split("\\+")));
        if (created) {
            rec = new LinkedHashMap<>();
            rec.put("ID", String.valueOf(nextId++));
            rec.put("_TYPE", type[0].split("/")[0]);
            rec.putAll(map(map(seed.get("typeFields")).get(type[0].split("/")[0])));
            rec.put("CREATE_DATE", now());
            putUser(rec, user);
            rec.put("STATE", "0");
            Map<String, Object> taskNames = map(seed.get("taskNames"));
            Object taskName = taskNames.containsKey(op[0]) ? taskNames.get(op[0]) : taskNames.get(op[0].split("\\.")[0]);
            if (taskName != null) rec.put("TASK_NAME", taskName);
            records.computeIfAbsent(str(rec.get("_TYPE")), k -> new ArrayList<>()).add(rec);
            byId.put(str(rec.get("ID")), rec);
        }
        for (Map.Entry<String, Object> e : fields(req).entrySet()) {
            if (!created && ID_KEY.matcher(e.getKey()).matches() && byId.get(str(e.getValue())) == rec) continue; // the id naming the record is not its field
            if (norm(e.getKey()).equals("STATE")) {
                if (!blank(e.getValue())) rec.put("STATE", str(e.getValue()));
            } else if (created || same != null || blank(rec.get(e.getKey())) || sets.contains(e.getKey())
                    || strings(seed.get("replaced")).contains(e.getKey()) && !blank(e.getValue())) {
                rec.put(e.getKey(), e.getValue());
            }
        }
        String asked = str(rec.get("STATE"));
        String[] alt = type.length > 1 ? type[1].split(";") : new String[] {""};
        String pick = alt[0];
        for (int i = alt.length - 1; i > 0; i--) { // ;FIELD=VALUE[&F2=V2]>STATE...: when the request's fields have those values
            String[] c = alt[i].split(">", 2);
            if (Arrays.stream(c[0].split("&")).allMatch(fv -> str(req.get(fv.split("=", 2)[0])).equals(fv.split("=", 2)[1]))) pick = c[1];
        }
        for (String f : pick.isEmpty() ? new String[0] : pick.split(",")) {
            String[] fv = f.split("=", 2);
            if (fv[0].contains(">") && f.contains("=")) { // ID_FIELD>F=VALUE: F of the record the record's ID_FIELD names
                Map<String, Object> to = byId.get(str(rec.get(fv[0].split(">")[0])));
                if (to != null) to.put(fv[0].split(">")[1], fv[1]);
            } else if (f.contains("=")) rec.put(fv[0], fv[1].startsWith("$") ? str(req.get(fv[1].substring(1))) : fv[1].startsWith("user.") ? str(map(user).get(fv[1].substring(5))) : fv[1].equals("now") ? now() : fv[1]); // F=$KEY: the request's KEY, F=user.G: the writer's G, F=now: the write's time
            else if (f.contains(">")) {
                if (asked.equals(f.split(">")[0])) rec.put("STATE", f.split(">")[1]); // A>B: the state the request asked for, mapped
            } else {
                String[] sh = f.split("@", 2); // STATE@FIELD: the record now waits on the user FIELD names
                rec.put("STATE", sh[0]);
                if (sh.length > 1) rec.put("HANDLE_MAN_ID", str(blank(req.get(sh[1])) ? rec.get(sh[1]) : req.get(sh[1])));
            }
        }
        Map<String, Object> h = new LinkedHashMap<>(fields(req));
        h.put("ID", String.valueOf(nextId++));
        h.put("RECORD_ID", rec.get("ID"));
        h.put("OPER", op[0]);
        h.put("CREATE_DATE", now());
        h.put("STATE", rec.get("STATE"));
        putUser(h, user);
        for (String text : new String[] {"RECTIFICATION", "CONTENT|DESC|OPINION|REASON|REMARK|TEXT|CLPS"}) { // the requirement of a step that assigns (指派, a report assigned at once) before any other text
            for (Map.Entry<String, Object> e : req.entrySet()) {
                if (!h.containsKey("CONTENT") && e.getKey().matches("(?i).*(" + text + ")")) {
                    h.put("CONTENT", e.getValue());
                }
            }
        }
        list(rec, "_HISTORY").add(h);
        byId.put(str(h.get("ID")), h); // a step's own files are uploaded under its id
        return rec;
    }

    /** A WRITE whose record spec names conditions (/open, /FIELD=VALUE) and whose request names a record outside them. */
    private boolean refused(String spec, Map<String, Object> req, Map<String, Object> user) {
        String records = spec.split(":", 2)[0];
        if (!records.contains("/") || records.contains("/new") || records.contains("/key=")) return false;
        Map<String, Object> rec = target(req);
        if (rec == null || !java.util.Arrays.asList(records.split("/")[0].split("\\+")).contains(rec.get("_TYPE"))) return false;
        return select(records, new HashMap<>(), user).stream().noneMatch(r -> r == rec);
    }

    private void putUser(Map<String, Object> rec, Map<String, Object> user) {
        if (user == null) return;
        rec.put("USER_ID", str(user.get("ID")));
        rec.put("USER_NAME", str(user.get("NAME")));
        rec.put("DEPT_ID", str(user.get("DEPT_ID")));
        rec.put("DEPT_NAME", names.get(str(user.get("DEPT_ID"))));
        rec.put("COM_ID", str(user.get("COMP_ID")));
        rec.put("USER_ROLE", str(user.get("ROLE_TYPE")));
    }

    /** The request's own fields, without the transport's. */
    private Map<String, Object> fields(Map<String, Object> req) {
        Map<String, Object> f = new LinkedHashMap<>(req);
        for (String k : new String[] {"sqlKey", "sqlType", "OPER.NAME", "sessionId", "VEDIO", "page"}) f.remove(k);
        return f;
    }

    /** The stored record that an id in the request names (QTASK_ID, QDANGER_ID, QID, qId, weibo_id...). */
    private Map<String, Object> target(Map<String, Object> req) {
        for (Map.Entry<String, Object> e : req.entrySet()) {
            if (ID_KEY.matcher(e.getKey()).matches() && byId.containsKey(str(e.getValue()))) return byId.get(str(e.getValue()));
        }
        return null;
    }

    // ---------------------------------------------------------------- read
    /** Rows of a record type or seed table, filtered by the request's keys. */
    private List<Map<String, Object>> select(String spec, Map<String, Object> req, Map<String, Object> user) {
        return select(spec, req, user, new HashMap<>());
    }

    /** The same; a request key may also name a field by one of the op's row aliases, and "A,B" matches either. */
    private List<Map<String, Object>> select(String spec, Map<String, Object> req, Map<String, Object> user, Map<String, String> alias) {
        String[] p = spec.split("/");
        overdue();
        List<Map<String, Object>> all = new ArrayList<>();
        if (p[0].startsWith("@")) {
            all.addAll(rows(tables().get(p[0].substring(1))));
        } else {
            for (Map.Entry<String, List<Map<String, Object>>> e : records.entrySet()) {
                if (p[0].equals("*") ? !strings(seed.get("logTypes")).contains(e.getKey()) : Arrays.asList(p[0].split("\\+")).contains(e.getKey())) all.addAll(e.getValue());
            }
            all.sort((a, b) -> Long.compare((long) num(b.get("ID")), (long) num(a.get("ID")))); // newest first
            if (java.util.Arrays.asList(p).contains("oldest")) Collections.reverse(all); // "/oldest": in the order written
        }
        List<String> context = strings(seed.get("contextKeys")), paging = strings(seed.get("pageKeys"));
        List<Map<String, Object>> out = new ArrayList<>();
        List<String> any = new ArrayList<>();
        for (String m : p) if (m.startsWith("all(")) any.add(m.substring(4, m.length() - 1));
        Map<String, String> like = new HashMap<>(); // like(KEY=FIELD+...): the request's KEY finds the rows whose FIELD holds its text
        for (String m : p) if (m.startsWith("like(")) for (String kf : m.substring(5, m.length() - 1).split("\\+")) like.put(kf.split("=", 2)[0], kf.split("=", 2)[1]);
        Map<String, String> after = new HashMap<>(); // after(KEY=FIELD): the rows whose FIELD's time is later than the request's KEY
        for (String m : p) if (m.startsWith("after(")) after.put(m.substring(6, m.indexOf('=')), m.substring(m.indexOf('=') + 1, m.length() - 1));
        String dated = "CREATE_DATE"; // date(FIELD): the date a range (START/END keys) is compared with, the day the rows show
        for (String m : p) if (m.startsWith("date(")) dated = m.substring(5, m.length() - 1);
        java.util.Set<String> none = new java.util.HashSet<>(); // none(TYPE.FIELD COND): the ids FIELD holds in the TYPE records of the request that meet COND
        for (String m : p) {
            if (!m.startsWith("none(")) continue;
            String[] tf = m.substring(5, m.length() - 1).split("[. ]", 3);
            String[] ca = (tf.length > 2 ? tf[2] : "").split("@", 2); // COND@KEY
            String at = "", cond = ca[0];
            for (Map<String, Object> d : rows(tables().get("dates"))) if (ca.length > 1 && str(d.get("ID")).equals(str(req.get(ca[1])))) at = str(d.get("END_DATE"));
            for (String k : req.keySet()) cond = cond.replace("$" + k, str(req.get(k)));
            for (Map<String, Object> x : select(tf[0], req, user)) if (matches(x, cond, at)) none.add(str(x.get(tf[1])));
        }
        rows:
        for (Map<String, Object> stored : all) {
            Map<String, Object> r = stored;
            for (Map.Entry<String, String> a : alias.entrySet()) {
                if (!a.getValue().contains(" ") && !DERIVED_WORDS.contains(a.getValue())) continue;
                if (r == stored) r = new LinkedHashMap<>(stored);
                r.put(a.getKey(), derive(r, a.getKey(), a.getValue()));
            }
            String waiter = waiter(r, p);
            for (int i = 1; i < p.length; i++) {
                if (p[i].startsWith("none(")) {
                    if (none.contains(str(r.get("ID")))) continue rows; // named by one of them
                    continue;
                }
                if (p[i].startsWith("all(") || p[i].startsWith("same(") || p[i].startsWith("number(") || p[i].startsWith("like(") || p[i].startsWith("after(") || p[i].startsWith("date(")) continue;
                String me = user == null ? "-" : str(user.get("ID"));
                if (p[i].equals("mine") && (waiter.isEmpty() ? !mine(r, user) : !waiter.equals(me))) continue rows;
                if (p[i].equals("open") && strings(seed.get("closedStates")).contains(str(r.get("STATE")))) continue rows;
                if (p[i].equals("did") && list(r, "_HISTORY").stream().noneMatch(h -> str(h.get("USER_ID")).equals(me))) continue rows;
                if (p[i].startsWith("waits(")) { // a row waits on the user waiter names only
                    if (!waiter.isEmpty() && !waiter.equals(me)) continue rows;
                    continue;
                }
                if (p[i].contains("*=")) { // FIELD*=VALUE: the field's "#"-separated list holds the value
                    String[] cv = p[i].split("\\*=", 2);
                    if (!java.util.Arrays.asList(str(r.get(cv[0])).split("#")).contains(cv[1].equals("me") ? me : cv[1])) continue rows;
                } else if (p[i].contains("@")) { // FIELD@TYPE.FIELD2=STATE: the field is named by one of the user's TYPE records in that state
                    String[] jf = p[i].split("@", 2), tf = jf[1].split("[.=]", 3);
                    Map<String, Object> row = r;
                    if (records.getOrDefault(tf[0], new ArrayList<>()).stream().noneMatch(x -> str(x.get("USER_ID")).equals(me)
                            && str(x.get(tf[1])).equals(str(row.get(jf[0]))) && (tf.length < 3 || str(x.get("STATE")).equals(tf[2])))) continue rows;
                } else if (p[i].contains("~")) { // FIELD~N: the date in FIELD (F+G: the first set) falls within the next N days
                    String date = "";
                    for (String f : p[i].split("~")[0].split("\\+")) if (date.isEmpty()) date = str(r.get(f));
                    if (!within(date, Integer.parseInt(p[i].split("~")[1]))) continue rows;
                } else if (p[i].contains("=") && !p[i].startsWith("key=")) {
                    String[] fv = p[i].split("!?=", 2);
                    String want = fv[1].equals("me") ? me : fv[1].startsWith("$") ? str(req.get(fv[1].substring(1))) : fv[1];
                    if (Arrays.asList(want.split("\\+", -1)).contains(str(r.get(fv[0]))) == p[i].contains("!=")) continue rows; // A+B: one of them
                }
            }
            for (Map.Entry<String, Object> e : req.entrySet()) {
                String k = e.getKey(), v = str(e.getValue());
                if (after.containsKey(k) && !v.isEmpty() && digits(r.get(after.get(k))).compareTo(digits(v)) <= 0) continue rows;
                if (v.isEmpty() || e.getValue() instanceof Map || context.contains(k) || paging.contains(k) || any.contains(k + "=" + v)
                        || "-".equals(alias.get(k))) continue; // NAME=- : not a filter of this op
                if (like.containsKey(k)) {
                    if (!str(r.get(like.get(k))).contains(v)) continue rows;
                    continue;
                }
                if (RANGE.matcher(k).matches()) {
                    String d = digits(r.get(r.containsKey(dated) ? dated : "CREATE_DATE")), q = digits(v); // a row without it: its own day
                    if (d.isEmpty() || q.length() < 8) continue;
                    int cmp = d.substring(0, 8).compareTo(q.substring(0, 8));
                    if (k.matches("(?i).*(END|LAST).*") ? cmp > 0 : cmp < 0) continue rows;
                    continue;
                }
                String n = norm(k);
                if (n.equals("SEARCHKEY") || n.equals("KEY")) {
                    if (!r.values().stream().anyMatch(x -> str(x).contains(v))) continue rows;
                    continue;
                }
                String field = r.containsKey(k) ? k : r.keySet().stream().filter(f -> !f.startsWith("_") && norm(f).equals(n)).findFirst().orElse(null);
                String named = field != null ? null : alias.keySet().stream().filter(a -> norm(a).equals(n) && !alias.get(a).startsWith("'")).findFirst().orElse(null);
                if (field == null && named == null) continue;
                String have = str(field != null ? r.get(field) : row(r, alias).get(named)); // by an alias: the row's value as the reply shows it
                if (v.contains(",") && !have.contains(",")) {
                    if (!java.util.Arrays.asList(v.split(",")).contains(have)) continue rows;
                } else if (TEXT_KEY.matcher(k).matches() && !ID_KEY.matcher(k).matches() ? !have.contains(v) : !have.equals(v)) continue rows;
            }
            out.add(stored);
        }
        return out;
    }

    /** waits(STATE=FIELD&...): the user a row in one of those states waits on, else ""; FIELD "A+B": the first set, "@S": who wrote the newest step in state S. */
    private String waiter(Map<String, Object> r, String[] spec) {
        for (String m : spec) {
            if (!m.startsWith("waits(")) continue;
            for (String sf : m.substring(6, m.length() - 1).split("&")) {
                if (!sf.startsWith((sf.split("=")[0].contains(".") ? r.get("_TYPE") + "." : "") + str(r.get("STATE")) + "=")) continue;
                for (String f : sf.split("=", 2)[1].split("\\+")) {
                    String who = f.startsWith("@") ? steps(r, "STATE=" + f.substring(1)).stream().map(h -> str(h.get("USER_ID"))).findFirst().orElse("") : str(r.get(f));
                    if (!who.isEmpty()) return who;
                }
            }
        }
        return "";
    }

    private boolean mine(Map<String, Object> r, Map<String, Object> user) {
        if (user == null) return false;
        String me = str(user.get("ID"));
        for (Map.Entry<String, Object> e : r.entrySet()) {
            if (e.getKey().matches("(?i).*(USER|PERSON|HEADER|LEADER|EMP|HANDLE_MAN)\\w*") && me.equals(str(e.getValue()))) return true;
        }
        return false;
    }

    /** Fills data with the op's reply keys. */
    private void answer(String[] op, Map<String, Object> req, Map<String, Object> user, Map<String, Object> rec,
            List<Map<String, Object>> rows, Map<String, Object> data) {
        Map<String, String> alias = aliases(op);
        List<Map<String, Object>> page = page(rows, req, data);
        total = rows.size();
        pages = data.get("page") == null ? 1 : (int) num(map(data.get("page")).get("pageCount"));
        String spec = op.length > 4 && !op[4].isEmpty() && !op[4].equals("-") ? op[4] : "LIST";
        boolean firstList = true;
        for (String item : spec.split(",")) {
            String key = item.split("=", 2)[0].trim();
            String src = item.contains("=") ? item.split("=", 2)[1].trim() : defaultSource(op[1], key, firstList);
            boolean text = src.startsWith("str:"); // "KEY=str:SOURCE": the value as text, whatever seed.numberKeys says
            if (text) src = src.substring(4);
            if (src.equals("rows") || src.equals("rec")) firstList = false;
            Object v;
            if (src.equals("rows")) v = pages(paged(out(page, alias), data), alias, data, rows.size());
            else if (src.equals("rec")) v = out(rec == null ? new ArrayList<>() : Collections.singletonList(rec), alias);
            else if (src.equals("files")) v = out(rec == null ? new ArrayList<>() : files(rec), alias);
            else if (src.startsWith("files:")) {
                List<Map<String, Object>> all = new ArrayList<>();
                for (Map<String, Object> r : select(src.substring(6), req, user)) all.addAll(files(r));
                v = out(all, alias);
            } else if (src.equals("history")) v = out(rec == null ? new ArrayList<>() : list(rec, "_HISTORY"), alias);
            else if (src.startsWith("history:")) v = out(steps(rec, src.substring(8)), alias);
            else if (src.equals("step")) v = rec == null || list(rec, "_HISTORY").isEmpty() ? null : list(rec, "_HISTORY").get(list(rec, "_HISTORY").size() - 1).get("ID");
            else if (src.equals("stepfiles")) v = out(steps(rec, "").stream().flatMap(h -> files(h).stream()).collect(java.util.stream.Collectors.toList()), alias);
            else if (src.startsWith("'")) v = src.substring(1);
            else if (src.startsWith("figures:")) v = figureRow(rows, src.substring(8), alias);
            else if (src.startsWith("n:")) v = number(key, select(src.substring(2), req, user, alias).size());
            else if (src.equals("empty")) v = new ArrayList<>();
            else if (src.equals("id")) v = rec == null ? null : rec.get("ID");
            else if (src.equals("total")) v = number(key, rows.size());
            else if (src.equals("rowfiles")) v = out(rowFiles(page), alias);
            else if (src.startsWith("@") || src.startsWith(":")) v = out(select(src.startsWith(":") ? src.substring(1) : src, req, user, src.startsWith(":") ? alias : new HashMap<>()), alias);
            else if (src.startsWith("$")) {
                v = rec == null ? null : row(rec, alias).get(src.substring(1));
                if (v instanceof List) v = out(rows(v), alias); // a list of rows the record holds (an item's stages): with the op's row aliases
            }
            else if (src.startsWith("user.")) v = user == null ? null : user.get(src.substring(5));
            else if (src.equals("me")) v = me(user, alias);
            else if (src.startsWith("count:")) {
                String[] fv = src.substring(6).split("=", 2);
                v = number(key, rows.stream().filter(r -> str(r.get(fv[0])).equals(fv.length > 1 ? fv[1] : "")).count());
            } else if (src.startsWith("group:")) v = group(rows, src.substring(6), alias);
            else if (src.equals("all")) v = out(Collections.singletonList(figures(rows, new LinkedHashMap<>(), "")), alias);
            else if (src.startsWith("stats:")) v = stats(map(map(seed.get("stats")).get(src.substring(6))), rows, req, user, alias);
            else v = null;
            if (v != null) data.put(key, text ? str(v) : v);
        }
        if ("WRITE".equals(op[1]) && rec != null) data.putIfAbsent("ID", rec.get("ID"));
    }

    /** The op's row aliases: NAME=FIELD, or NAME='VALUE' for a fixed value. */
    private static Map<String, String> aliases(String[] op) {
        Map<String, String> alias = new LinkedHashMap<>();
        if (op.length > 5) for (String a : op[5].split(",")) if (a.contains("=")) alias.put(a.split("=", 2)[0].trim(), a.split("=", 2)[1].trim());
        return alias;
    }

    /** Rows of a paged list carry the page count and the row count, as the app's lists read them. */
    private List<Map<String, Object>> paged(List<Map<String, Object>> rows, Map<String, Object> data) {
        Map<String, Object> info = map(data.get("page"));
        if (info.isEmpty()) return rows;
        for (Map<String, Object> r : rows) {
            r.put("TOTALPAGE", num(info.get("pageCount")));
            r.put("TOTALCOUNT", num(info.get("rowCount")));
        }
        return rows;
    }

    /** The user's own row: its seed fields and the figures seed.me computes ("field F", "count SPEC", "last SPEC F"). */
    private List<Map<String, Object>> me(Map<String, Object> user, Map<String, String> alias) {
        if (user == null) return new ArrayList<>();
        Map<String, Object> row = row(user, alias);
        for (Map.Entry<String, Object> e : map(seed.get("me")).entrySet()) {
            String[] w = str(e.getValue()).split(" ");
            if (w[0].equals("field")) {
                row.put(e.getKey(), user.get(w[1]));
                continue;
            }
            List<Map<String, Object>> found = select(w[1], new HashMap<>(), user);
            if (w[0].equals("count")) row.put(e.getKey(), number(e.getKey(), found.size()));
            else if (w[0].equals("last") && !found.isEmpty()) row.put(e.getKey(), found.get(0).get(w[2]));
        }
        return Collections.singletonList(row);
    }

    /** The source a reply key gets when ops.txt names none. */
    private String defaultSource(String kind, String key, boolean firstList) {
        if (tables().containsKey(key)) return "@" + key;
        if (FILES.matcher(key).matches()) return "files";
        if (key.matches("(?i).*PROCESS_LIST|.*HISTORY.*")) return "history";
        if (key.matches("(?i)total_?count|ALLCOUNTS|\\w*_NUM|\\w*COUNTS?")) return "total";
        if (key.matches("(?i)\\w*_?LIST")) {
            boolean single = kind.equals("WRITE") || kind.equals("DETAIL") || kind.equals("NEXT_ID");
            return firstList ? (single ? "rec" : "rows") : "empty";
        }
        if (key.matches("(?i)(O|OUT_|Q)?(PROJECT|TASK|OBJECT|NEXTTASK|REGISTRATION)_?ID|out_id")) return "id";
        return kind.equals("COUNT") || kind.equals("STATS") ? "total" : "$" + key;
    }

    private List<Map<String, Object>> page(List<Map<String, Object>> rows, Map<String, Object> req, Map<String, Object> data) {
        Map<String, Object> pg = req.get("page") instanceof Map ? map(req.get("page")) : new HashMap<>();
        double no = first(req, pg, "QPAGENO", "PAGENO", "OPAGENO", "qPage_no", "currentPage");
        double size = first(req, pg, "QPAGERECORDNUM", "PAGERECORDNUM", "OPAGERECORDNUM", "qPage_num", "pageRecordCount");
        if (size <= 0) return rows;
        int from = (int) (Math.max(1, no) - 1) * (int) size;
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("currentPage", String.valueOf((int) Math.max(1, no)));
        info.put("pageCount", String.valueOf((rows.size() + (int) size - 1) / (int) size));
        info.put("rowCount", String.valueOf(rows.size()));
        data.put("page", info);
        return rows.subList(Math.min(from, rows.size()), Math.min(from + (int) size, rows.size()));
    }

    private List<Map<String, Object>> group(List<Map<String, Object>> rows, String spec, Map<String, String> alias) {
        String[] fields = spec.split(":")[0].split("\\+");
        String sum = spec.contains(":") ? spec.split(":", 2)[1] : "";
        Map<String, List<Map<String, Object>>> g = new LinkedHashMap<>();
        Map<String, Map<String, Object>> keys = new LinkedHashMap<>();
        for (Map<String, Object> r : rows) {
            Map<String, Object> row = row(r, alias);
            Map<String, Object> key = new LinkedHashMap<>();
            for (String f : fields) key.put(f, str(row.get(f)));
            String k = key.toString();
            keys.putIfAbsent(k, key);
            g.computeIfAbsent(k, x -> new ArrayList<>()).add(row);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : g.entrySet()) {
            Map<String, Object> m = keys.get(e.getKey());
            String last = str(m.get(fields[fields.length - 1]));
            m.put("VALUE", last);
            m.put("NAME", names.getOrDefault(last, last));
            m.put("NAMES", String.join(",", e.getValue().stream().map(r -> str(r.get("NAME"))).toArray(String[]::new)));
            out.add(figures(e.getValue(), m, sum));
        }
        return out(out, alias);
    }

    /** COUNT, DONE (rows in seed.closedStates), RATE (DONE/COUNT as "n%"), LAST (newest CREATE_DATE) and SUM of a field. */
    private Map<String, Object> figures(List<Map<String, Object>> rows, Map<String, Object> m, String sum) {
        long done = rows.stream().filter(r -> strings(seed.get("closedStates")).contains(str(r.get("STATE")))).count();
        m.put("COUNT", (double) rows.size());
        m.put("DONE", (double) done);
        m.put("RATE", rows.isEmpty() ? "0%" : Math.round(100.0 * done / rows.size()) + "%");
        m.put("LAST", rows.stream().map(r -> str(r.get("CREATE_DATE"))).max(String::compareTo).orElse(""));
        if (!sum.isEmpty()) m.put("SUM", str(rows.stream().mapToDouble(r -> num(r.get(sum))).sum()));
        return m;
    }

    /** Rows of a paged list with the row alias NAME=#pages: each row also tells the number of pages (NAME=#row: its own number in the reply). */
    private List<Map<String, Object>> pages(List<Map<String, Object>> out, Map<String, String> alias, Map<String, Object> data, int total) {
        for (Map.Entry<String, String> a : alias.entrySet()) {
            if (a.getValue().equals("#row")) for (int i = 0; i < out.size(); i++) out.get(i).put(a.getKey(), number(a.getKey(), i + 1));
            if (!a.getValue().equals("#pages")) continue;
            String count = data.get("page") == null ? "1" : str(map(data.get("page")).get("pageCount"));
            for (Map<String, Object> r : out) r.put(a.getKey(), number(a.getKey(), Long.parseLong(count)));
        }
        return out;
    }

    /**
     * Statistics over the op's filtered rows, as seed.stats NAME describes them: "by" groups the rows by a field
     * (or "month"/"day" of the date field "date", default CREATE_DATE, or the "quarter"/"week" of the date table that
     * holds it, with its DATE_NAME, DATE_VALUE, START_DATE, END_DATE and MONTH_NAME; none: one row over all), "over" takes the
     * groups from a seed table or record type (every row of it, matched on its ID, counted or not), "keys" computes
     * each reply key per group: "count [F=a/b]", "count F!=a/b&G=c" (all must hold), "sum F [cond]", "first F", "today PATTERN" (the date now), "last F [cond]", "distinct F [cond]" (the number of different values of F) (cond may also be day, month, year, quarter, week or before: the date in the request key "at",
     * else today), with "where" a condition every counted row meets and "from" a record type to count instead of the op's, "rel @table|:type [F=v]" (v "$KEY": the request's KEY) (rows
     * of another table whose "by" field is the group's), "diff A B", "ratio A B", "percent A B" (A in percent of B, one decimal), "max F", "min F", "span day|month" (the days or months of the request's period, up to today); a spec starting "str " gives text. "each": "SPEC FIELD" makes a group
     * for each row of SPEC (its ID read as FIELD) and each month or day of the period that "by" names, counted or not (rows outside these groups are left out); "cells": "FIELD"
     * makes a group for each value of FIELD and each month or day the rows hold, counted or not (every cell of a table); "only": "none"
     * keeps the groups nothing was counted in.
     */
    private List<Map<String, Object>> stats(Map<String, Object> def, List<Map<String, Object>> rows, Map<String, Object> req,
            Map<String, Object> user, Map<String, String> alias) {
        String by = str(def.get("by")), dateField = blank(def.get("date")) ? "CREATE_DATE" : str(def.get("date"));
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        Map<String, List<Map<String, Object>>> members = new LinkedHashMap<>();
        String at = digits(req.get(str(def.get("at"))));
        if (!blank(def.get("from"))) rows = select(str(def.get("from")), req, user); // another record type than the op's
        List<Map<String, Object>> where = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            Map<String, Object> d = new LinkedHashMap<>(r); // with the op's derived row aliases: "by" and the keys may read them
            derived(d, r, alias, new ArrayList<>());
            if (matches(d, str(def.get("where")), at)) where.add(d);
        }
        rows = where;
        if (!blank(def.get("over"))) {
            for (Map<String, Object> t : select(str(def.get("over")), new HashMap<>(), user)) {
                Map<String, Object> g = new LinkedHashMap<>(t);
                g.put(by.replaceFirst(".*@.*\\.", ""), str(t.get("ID"))); // FIELD@table.FIELD2 names the group by FIELD2
                groups.put(str(t.get("ID")) + "|", row(g, alias));
            }
        }
        String[] each = str(def.get("each")).split(" "); // "each": a row, not counted, for each row of SPEC and month or day of the period makes its group
        List<Map<String, Object>> all = new ArrayList<>(), of = each.length < 2 ? new ArrayList<>() : select(each[0], req, user);
        for (String d : of.isEmpty() ? new ArrayList<String>() : period(req, by.replaceAll("(^|.*\\+)(month|day)(\\+.*|$)", "$2"))) {
            for (Map<String, Object> t : of) all.add(new LinkedHashMap<>(Map.of(dateField, d, each[1], str(t.get("ID")), "_EACH", "1")));
        }
        all.addAll(rows);
        String cells = str(def.get("cells")); // "cells": a row, not counted, for each value of FIELD and each date the rows hold makes its group
        for (Object d : cells.isEmpty() ? new Object[0] : rows.stream().map(r -> r.get(dateField)).distinct().toArray()) {
            for (Object v : rows.stream().map(r -> r.get(cells)).distinct().toArray()) all.add(new LinkedHashMap<>(Map.of(dateField, str(d), cells, str(v), "_EACH", "1")));
        }
        for (Map<String, Object> r : all) {
            StringBuilder key = new StringBuilder();
            Map<String, Object> g = new LinkedHashMap<>();
            boolean skip = false;
            for (String part : by.isEmpty() ? new String[0] : by.split("\\+")) {
                if (part.equals("month") || part.equals("day")) {
                    String d = digits(r.get(dateField));
                    if (d.length() < 8) {
                        skip = true;
                        break;
                    }
                    Calendar c = Calendar.getInstance(Locale.CHINA);
                    c.clear();
                    c.set(Integer.parseInt(d.substring(0, 4)), Integer.parseInt(d.substring(4, 6)) - 1, Integer.parseInt(d.substring(6, 8)));
                    boolean month = part.equals("month");
                    String id = (month ? "M" : "D") + d.substring(0, month ? 6 : 8);
                    key.append(id).append('|');
                    g.put("ID", id);
                    g.put("QDATE_ID", id);
                    g.put("DATE_VALUE", String.valueOf(month ? c.get(Calendar.MONTH) + 1 : c.get(Calendar.DATE)));
                    g.put("DATE_NAME", month ? (c.get(Calendar.MONTH) + 1) + "月" : d.substring(4, 6) + "-" + d.substring(6, 8));
                    g.put("QDATE", d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6, 8));
                    g.put("MONTH_YEAR", d.substring(0, 4) + "-" + d.substring(4, 6));
                    SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                    if (month) c.set(Calendar.DATE, 1);
                    g.put("START_DATE", f.format(c.getTime()));
                    if (month) {
                        c.add(Calendar.MONTH, 1);
                        c.add(Calendar.DATE, -1);
                    }
                    g.put("END_DATE", f.format(c.getTime()));
                } else if (part.equals("quarter") || part.equals("week")) { // the date table's period holding the date
                    String d = digits(r.get(dateField)), type = part.equals("week") ? "W" : "Q";
                    Map<String, Object> period = null;
                    for (Map<String, Object> t : rows(tables().get("dates"))) {
                        if (d.length() >= 8 && str(t.get("DATE_TYPE")).equals(type) && d.substring(0, 8).compareTo(str(t.get("START_DATE"))) >= 0
                                && d.substring(0, 8).compareTo(str(t.get("END_DATE"))) <= 0) period = t;
                    }
                    if (period == null) {
                        skip = true;
                        break;
                    }
                    key.append(period.get("ID")).append('|');
                    g.putAll(period);
                    g.put("MONTH_NAME", Integer.parseInt(str(period.get("START_DATE")).substring(4, 6)) + "月");
                } else {
                    String[] via = part.split("@", 2); // FIELD@table.FIELD2: FIELD2 of the seed table's row whose ID the record's FIELD holds
                    String v = str(r.get(via[0]));
                    if (via.length > 1) {
                        String id = v;
                        v = "";
                        for (Map<String, Object> t : rows(tables().get(via[1].split("\\.")[0]))) if (str(t.get("ID")).equals(id)) v = str(t.get(via[1].split("\\.")[1]));
                    }
                    key.append(v).append('|');
                    g.put(part.replaceFirst(".*@.*\\.", ""), v);
                    g.putIfAbsent("ID", v);
                    if (names.containsKey(v)) g.putIfAbsent("NAME", names.get(v));
                }
            }
            if (skip || ((!blank(def.get("over")) || each.length > 1) && !r.containsKey("_EACH") && !groups.containsKey(key.toString()))) continue;
            if (!groups.containsKey(key.toString())) groups.put(key.toString(), row(g, alias));
            if (!r.containsKey("_EACH")) members.computeIfAbsent(key.toString(), k -> new ArrayList<>()).add(r);
        }
        if (by.isEmpty() && groups.isEmpty()) groups.put("", new LinkedHashMap<>());
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : groups.entrySet()) {
            Map<String, Object> g = e.getValue();
            List<Map<String, Object>> in = members.getOrDefault(e.getKey(), new ArrayList<>());
            if ("none".equals(def.get("only")) && !in.isEmpty()) continue; // only the groups nothing counted in (the days without a check)
            for (Map.Entry<String, Object> k : map(def.get("keys")).entrySet()) {
                String spec = str(k.getValue());
                boolean text = spec.startsWith("str ");
                String[] w = (text ? spec.substring(4) : spec).split(" ");
                Object v;
                switch (w[0]) {
                    case "first": v = in.isEmpty() ? null : in.get(0).get(w[1]); break;
                    case "today": v = new SimpleDateFormat(w[1], Locale.CHINA).format(new Date()); break; // e.g. "today M": this month
                    case "span": v = (double) period(req, w[1]).size(); break; // the days (months) of the request's period
                    case "last": { // the newest row meeting the condition
                        v = null;
                        for (Map<String, Object> r : in) if (v == null && matches(r, w.length > 2 ? w[2] : "", at)) v = r.get(w[1]);
                        break;
                    }
                    case "sum": {
                        double sum = 0;
                        for (Map<String, Object> r : in) if (matches(r, w.length > 2 ? w[2] : "", at)) sum += num(r.get(w[1]));
                        v = sum;
                        break;
                    }
                    case "rel": {
                        double n = 0;
                        String cond = w.length > 2 ? w[2] : "";
                        if (cond.contains("=$")) cond = cond.split("\\$")[0] + str(req.get(cond.split("\\$")[1])); // F=$KEY: the request's KEY
                        for (Map<String, Object> r : select(w[1], new HashMap<>(), user)) {
                            boolean same = matches(r, cond);
                            for (String part : by.isEmpty() ? new String[0] : by.split("\\+")) {
                                String f = part.replaceFirst(".*@.*\\.", ""); // FIELD@table.FIELD2: the row's FIELD2
                                if (!part.matches("month|day|quarter|week") && !str(r.get(f)).equals(str(g.get(f)))) same = false;
                            }
                            if (same) n++;
                        }
                        v = n;
                        break;
                    }
                    case "distinct": {
                        java.util.Set<String> seen = new java.util.HashSet<>();
                        for (Map<String, Object> r : in) if (!blank(r.get(w[1])) && matches(r, w.length > 2 ? w[2] : "", at)) seen.add(str(r.get(w[1])));
                        v = (double) seen.size();
                        break;
                    }
                    case "max": case "min": { // the highest / lowest F of the group
                        java.util.stream.Stream<Double> f = in.stream().map(r -> num(r.get(w[1])));
                        v = (w[0].equals("max") ? f.max(Double::compare) : f.min(Double::compare)).orElse(null);
                        break;
                    }
                    case "percent": { // A in percent of B, one decimal, as a rate is written
                        double b = num(g.get(w[2]));
                        v = String.format(Locale.CHINA, "%.1f", b == 0 ? 0 : 100 * num(g.get(w[1])) / b);
                        break;
                    }
                    case "diff": case "ratio": {
                        double a = num(g.get(w[1])), b = num(g.get(w[2]));
                        v = w[0].equals("diff") ? a - b : b == 0 ? 0.0 : Math.round(a * 10000 / b) / 10000.0; // four decimals: small unit figures stay apart
                        break;
                    }
                    default: {
                        double n = 0;
                        for (Map<String, Object> r : in) if (matches(r, w.length > 1 ? w[1] : "", at)) n++;
                        v = n;
                    }
                }
                g.put(k.getKey(), v == null ? null : text ? str(v instanceof Double ? Math.round((Double) v * 100) / 100.0 : v) : v instanceof Double ? v : num(v));
            }
            out.add(g);
        }
        return out;
    }

    /** The days (unit "day") or months ("month": their first days) of the request's period (its START/END keys) up to today, newest first; other units: its last day. */
    private static List<String> period(Map<String, Object> req, String unit) {
        java.time.format.DateTimeFormatter f = java.time.format.DateTimeFormatter.BASIC_ISO_DATE;
        java.time.LocalDate to = java.time.LocalDate.now(), from = to;
        for (Map.Entry<String, Object> e : req.entrySet()) {
            if (!RANGE.matcher(e.getKey()).matches() || digits(e.getValue()).length() < 8) continue;
            java.time.LocalDate d = java.time.LocalDate.parse(digits(e.getValue()).substring(0, 8), f);
            if (!e.getKey().matches("(?i).*(END|LAST).*")) from = d;
            else if (d.isBefore(to)) to = d;
        }
        if (!unit.equals("day") && !unit.equals("month")) return Collections.singletonList(to.format(f));
        List<String> out = new ArrayList<>();
        boolean month = unit.equals("month");
        for (java.time.LocalDate d = month ? to.withDayOfMonth(1) : to; !d.isBefore(month ? from.withDayOfMonth(1) : from); d = month ? d.minusMonths(1) : d.minusDays(1)) out.add(d.format(f));
        return out;
    }

    /** "F=a/b" (F is one of the values), "F!=a/b" (it is none of them), "" (every row). */
    private static boolean matches(Map<String, Object> r, String cond) {
        return matches(r, cond, "");
    }

    /** As above; "day", "month", "year", "quarter", "week", "before" compare the record's day ({@link #booked}) with the date at (yyyyMMdd; today when blank). */
    private static boolean matches(Map<String, Object> r, String cond, String at) {
        String ref = at.length() >= 8 ? at.substring(0, 8) : new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        String made = booked(r);
        for (String c : cond.split("&")) {
            if (c.isEmpty()) continue;
            if (c.equals("day") || c.equals("month") || c.equals("year")) { // booked on that day / in its month / year, up to a date asked for
                if (!made.startsWith(ref.substring(0, c.equals("day") ? 8 : c.equals("month") ? 6 : 4)) || at.length() >= 8 && made.compareTo(ref + "999999") > 0) return false;
                continue;
            }
            if (c.equals("quarter") || c.equals("week")) { // booked in its quarter / its week (from Monday), up to a date asked for
                Calendar k = Calendar.getInstance(Locale.CHINA);
                k.clear();
                int m = Integer.parseInt(ref.substring(4, 6)) - 1;
                k.set(Integer.parseInt(ref.substring(0, 4)), c.equals("week") ? m : m / 3 * 3, c.equals("week") ? Integer.parseInt(ref.substring(6, 8)) : 1);
                while (c.equals("week") && k.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) k.add(Calendar.DATE, -1);
                if (made.compareTo(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(k.getTime())) < 0 || at.length() >= 8 && made.compareTo(ref + "999999") > 0) return false;
                continue;
            }
            if (c.equals("before")) { // booked before that day
                if (made.compareTo(ref) >= 0) return false;
                continue;
            }
            String[] fv = c.split("!?=", 2);
            if (c.contains("!=") == java.util.Arrays.asList(fv[1].split("/")).contains(str(r.get(fv[0])))) return false;
        }
        return true;
    }

    private List<Map<String, Object>> out(List<Map<String, Object>> rows, Map<String, String> alias) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows) out.add(row(r, alias));
        return out;
    }

    /**
     * A row as the app reads it: the stored fields, each also under its name without the request's Q prefix and
     * with the reply's O prefix (QCONTENT -> CONTENT, OCONTENT), the names of the ids it holds (DEPT_ID ->
     * DEPT_NAME), seed.aliases and the op's row aliases. Internal fields and seed.hidden stay out.
     */
    private Map<String, Object> row(Map<String, Object> r, Map<String, String> alias) {
        Map<String, Object> row = new LinkedHashMap<>();
        Map<String, Object> more = new LinkedHashMap<>();
        List<String> hidden = strings(seed.get("hidden"));
        for (Map.Entry<String, Object> e : r.entrySet()) {
            String k = e.getKey();
            if (k.startsWith("_") || hidden.contains(k)) continue;
            row.put(k, e.getValue());
            String base = k.matches("[Qq][A-Z].*") ? k.substring(1) : k;
            more.put(base, e.getValue());
            more.put("O" + base, e.getValue());
            if (base.matches("(?i).*_ID") && names.containsKey(str(e.getValue()))) {
                more.put(base.substring(0, base.length() - 2) + "NAME", names.get(str(e.getValue())));
                more.put("O" + base.substring(0, base.length() - 2) + "NAME", names.get(str(e.getValue())));
            }
        }
        for (Map.Entry<String, Object> e : more.entrySet()) row.putIfAbsent(e.getKey(), e.getValue());
        Map<String, Object> aliases = map(seed.get("aliases"));
        for (Map.Entry<String, Object> a : aliases.entrySet()) {
            if (row.containsKey(a.getKey())) for (String n : strings(a.getValue())) row.putIfAbsent(n, row.get(a.getKey()));
        }
        for (Map.Entry<String, String> a : alias.entrySet()) { // a fixed 'value', or a field (that never blanks a value the row has)
            String[] ref = a.getValue().split(">", 2);
            String f = a.getValue();
            if (f.startsWith("me:")) row.put(a.getKey(), current != null && str(current.get("ID")).equals(str(row.get(f.substring(3)))) ? "1" : "0");
            else if (f.startsWith("#") && !f.equals("#pages")) row.put(a.getKey(), names.get(str(row.get(f.substring(1)))));
            else if (f.equals("count")) row.put(a.getKey(), String.valueOf(total));
            else if (f.startsWith("link:")) row.put(a.getKey(), link(f.substring(5), r));
            else if (f.startsWith("links:")) row.put(a.getKey(), String.valueOf(links(f.substring(6), r).size()));
            else if (f.startsWith("linkrate:")) { // TYPE.FIELD=STATE: the share of the records naming this row that have that state
                String[] ts = f.substring(9).split("=", 2);
                List<Map<String, Object>> all = links(ts[0], r);
                long in = all.stream().filter(x -> str(x.get("STATE")).equals(ts[1])).count();
                row.put(a.getKey(), (all.isEmpty() ? 0 : Math.round(100.0 * in / all.size())) + "%");
            }
            else if (f.startsWith("month:")) row.put(a.getKey(), month(row.get(f.substring(6)), 0));
            else if (f.startsWith("monthno:")) row.put(a.getKey(), month(row.get(f.substring(8)), 0).replaceFirst("^.*-0?", ""));
            else if (f.startsWith("monthstart:")) row.put(a.getKey(), month(row.get(f.substring(11)), 1));
            else if (f.startsWith("monthend:")) row.put(a.getKey(), month(row.get(f.substring(9)), 2));
            else if (f.equals("files")) row.put(a.getKey(), String.join(",", files(r).stream().map(x -> str(x.get("ATTACHMENTPATH"))).toArray(String[]::new)));
            else if (f.startsWith("user.")) row.put(a.getKey(), current == null ? null : current.get(f.substring(5)));
            else if (f.equals("-")) row.remove(a.getKey());
            else if (f.startsWith("?")) {
                String[] c = f.substring(1).split(":", 3);
                row.put(a.getKey(), !blank(row.get(c[0])) ? c[1] : c.length > 2 ? c[2] : "");
            }
            else if (a.getValue().startsWith("'")) row.put(a.getKey(), a.getValue().substring(1));
            else if (a.getValue().contains("@")) { // FIELD@table: the NAME of the table's row whose CODE (or ID) is the row's FIELD
                for (Map<String, Object> t : rows(tables().get(a.getValue().split("@")[1]))) {
                    if (str(t.containsKey("CODE") ? t.get("CODE") : t.get("ID")).equals(str(row.get(a.getValue().split("@")[0])))) row.put(a.getKey(), t.get("NAME"));
                }
            }
            else if (ref.length > 1) { // ID_FIELD>FIELD: a field of the stored record the row's ID_FIELD names
                Map<String, Object> to = byId.get(str(row.get(ref[0])));
                if (to != null || !row.containsKey(a.getKey())) row.put(a.getKey(), to == null ? null : row(to, new HashMap<>()).get(ref[1]));
            }
            else if (row.get(a.getValue()) != null || !row.containsKey(a.getKey())) row.put(a.getKey(), row.get(a.getValue()));
        }
        List<String> numbers = strings(seed.get("numberKeys"));
        numbers = derived(row, r, alias, numbers);
        for (Map.Entry<String, Object> e : row.entrySet()) { // numbers only where the app reads numbers
            if (numbers.contains(e.getKey()) && str(e.getValue()).matches("-?\\d+(\\.\\d+)?")) e.setValue(num(e.getValue()));
            else if (!numbers.contains(e.getKey()) && e.getValue() instanceof Double) e.setValue(str(e.getValue()));
        }
        return row;
    }

    /** SPEC;KEY=VALUE>SPEC2;...: the spec the request's KEY chooses (the first one without a match). */
    private static String variant(String spec, Map<String, Object> req) {
        String[] alt = spec.split(";");
        for (int i = 1; i < alt.length; i++) {
            String[] c = alt[i].split(">", 2), kv = c[0].split("=", 2);
            if (str(req.get(kv[0])).equals(kv[1])) return c[1];
        }
        return alt[0];
    }

    /** seed.overdue {type, state, fields, to, handler}: records past their deadline (the first field set) move on, as the back end's timer does. */
    private void overdue() {
        Map<String, Object> o = map(seed.get("overdue"));
        String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        for (Map<String, Object> r : records.getOrDefault(str(o.get("type")), new ArrayList<>())) {
            String d = "";
            for (String f : strings(o.get("fields"))) if (d.isEmpty()) d = digits(r.get(f));
            if (str(r.get("STATE")).equals(str(o.get("state"))) && d.length() >= 8 && d.substring(0, 8).compareTo(today) < 0) {
                r.put("STATE", str(o.get("to")));
                r.put("OVERTIME", "1");
                r.put("HANDLE_MAN_ID", str(r.get(str(o.get("handler")))));
            }
        }
    }

    /** Whether the date in v lies between today and n days from now. */
    private static boolean within(Object v, int n) {
        String d = digits(v);
        if (d.length() < 8) return false;
        Calendar c = Calendar.getInstance(Locale.CHINA);
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        String today = f.format(c.getTime());
        c.add(Calendar.DATE, n);
        return d.substring(0, 8).compareTo(today) >= 0 && d.substring(0, 8).compareTo(f.format(c.getTime())) <= 0;
    }

    /** TYPE.FIELD=STATE[@ROWFIELD]: "1" when the user's record of TYPE whose FIELD names row r (its ID, or ROWFIELD) has that state, else "0". */
    private String link(String spec, Map<String, Object> r) {
        for (Map<String, Object> x : links(spec, r)) {
            if (current != null && str(x.get("USER_ID")).equals(str(current.get("ID")))) return "1";
        }
        return "0";
    }

    /** TYPE.FIELD[=STATE][@ROWFIELD]: every record of TYPE whose FIELD names row r (with that state). */
    private List<Map<String, Object>> links(String spec, Map<String, Object> r) {
        String[] at = spec.split("@", 2);
        String[] tf = at[0].split("[.=]", 3);
        String me = str(r.get(at.length > 1 ? at[1] : "ID"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> x : records.getOrDefault(tf[0], new ArrayList<>())) {
            if (str(x.get(tf[1])).equals(me) && (tf.length < 3 || str(x.get("STATE")).equals(tf[2]))) out.add(x);
        }
        return out;
    }

    /** The month of a date as "yyyy-MM" (part 0), its first day (1) or last day (2) as "yyyy-MM-dd". */
    private static String month(Object date, int part) {
        String d = digits(date);
        if (d.length() < 6) return "";
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.clear();
        c.set(Integer.parseInt(d.substring(0, 4)), Integer.parseInt(d.substring(4, 6)) - 1, 1);
        if (part == 2) c.set(Calendar.DATE, c.getActualMaximum(Calendar.DATE));
        return new SimpleDateFormat(part == 0 ? "yyyy-MM" : "yyyy-MM-dd", Locale.CHINA).format(c.getTime());
    }

    /**
     * figures:NAME=COND&...: one row of counts over the op's rows; COND is * (every row), FIELD=A/B (the field is one
     * of them), FIELD? (the field is set), C1+C2 (both), @table (the rows of a seed table), or rate:A/B (figure A of
     * figure B as "n%").
     */
    private List<Map<String, Object>> figureRow(List<Map<String, Object>> rows, String spec, Map<String, String> alias) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String item : spec.split("&")) {
            String[] kv = item.split("=", 2);
            String c = kv[1];
            if (c.startsWith("rate:")) {
                double a = num(m.get(c.substring(5).split("/")[0])), b = num(m.get(c.substring(5).split("/")[1]));
                m.put(kv[0], (b == 0 ? 0 : Math.round(100 * a / b)) + "%");
                continue;
            }
            if (c.startsWith("@")) {
                m.put(kv[0], (double) rows(tables().get(c.substring(1))).size());
                continue;
            }
            long n = rows.stream().filter(r -> java.util.Arrays.stream(c.split("\\+")).allMatch(t -> t.equals("*")
                    || (t.endsWith("?") ? !blank(r.get(t.substring(0, t.length() - 1))) && !(r.get(t.substring(0, t.length() - 1)) instanceof List && ((List<?>) r.get(t.substring(0, t.length() - 1))).isEmpty())
                    : java.util.Arrays.asList(t.split("=", 2)[1].split("/")).contains(str(r.get(t.split("=", 2)[0])))))).count();
            m.put(kv[0], (double) n);
        }
        return out(Collections.singletonList(m), alias);
    }

    /** The record's steps whose FIELD has VALUE ("" = all), newest first. */
    private List<Map<String, Object>> steps(Map<String, Object> rec, String fv) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (rec == null) return out;
        String[] c = fv.split("=", 2);
        for (Map<String, Object> h : list(rec, "_HISTORY")) if (fv.isEmpty() || str(h.get(c[0])).equals(c.length > 1 ? c[1] : "")) out.add(0, h);
        return out;
    }

    /**
     * The stored record a WRITE with the modifier same(F+G) updates instead of adding one, its fields replaced by the
     * request's: the same type and the same values of the request's F and G (the word day: a record written today).
     */
    private Map<String, Object> same(String spec, Map<String, Object> req) {
        String[] p = spec.split("/");
        for (String m : p) {
            if (!m.startsWith("same(")) continue;
            rec:
            for (Map<String, Object> r : records.getOrDefault(p[0], new ArrayList<>())) {
                for (String f : m.substring(5, m.length() - 1).split("\\+")) {
                    if (f.equals("day") ? !digits(r.get("CREATE_DATE")).startsWith(digits(now()).substring(0, 8))
                            : !str(r.get(f)).equals(str(req.get(f)))) continue rec;
                }
                return r;
            }
        }
        return null;
    }

    /** For a WRITE with the modifier number(F+G): the value of F or G that is not a number (refused, as a number column would), or null. */
    private static String badNumber(String spec, Map<String, Object> req) {
        for (String m : spec.split("[/:]")) {
            if (!m.startsWith("number(")) continue;
            for (String f : m.substring(7, m.length() - 1).split("\\+")) {
                if (!blank(req.get(f)) && !str(req.get(f)).trim().matches("-?\\d+(\\.\\d+)?")) return str(req.get(f));
            }
        }
        return null;
    }

    /** The attachments of the stored records among rows (a list's attachments, each naming its record by UPLOADID). */
    private List<Map<String, Object>> rowFiles(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows) if (r.containsKey("_TYPE")) out.addAll(files(r));
        return out;
    }

    private static final List<String> DERIVED_WORDS = java.util.Arrays.asList("today", "pages", "total");
    /** Rows of the reply being built, and its pages (for the derivations total and pages). */
    private int total, pages = 1;

    /**
     * A derived field of a row (ops.txt row aliases), words separated by spaces:
     * today [N] (yyyyMMdd, N days on); text WORD; str F (F as text, also under a number key); map F A>B... (F's value, A read as B; B "$G": the row's G); ymd F, year F, md F (F's date as yyyyMMdd, yyyy, MM/dd);
 * days F (whole days from today to F's date, negative when past); hours F (whole hours from F's date and time to now, as "N小时"); total, pages (of the
     * reply); minus F G; plus F G; name F (the seed name of the id in F); range F LOW HIGH [IN OUT] ("1"/IN inside,
     * "2"/OUT outside); file F, files F (F of the row's record's first attachment, of all joined by commas); and over stored records, where SPEC is a record
     * spec whose $F takes the row's F and PERIOD is day, month or year around the row's date (the day it is booked
     * under, {@link #booked}, or today), BACK periods back: sum SPEC F [PERIOD [BACK]], last SPEC F [...], first SPEC F [...],
     * count SPEC [...] (rows sharing an ID count once), has SPEC [...] ("1" or "0"); SPEC may start with a list's sqlKey (its op's
     * records, its "/FIELD=VALUE" read on that op's row aliases: OCOUNT=count $LIST_OF counts what that list shows). A number key (seed.numberKeys) with nothing found gets 0.
     */
    private Object derive(Map<String, Object> row, String key, String expr) {
        String[] w = expr.trim().split("\\s+");
        String d = digits(row.get(w.length > 1 ? w[1] : "")) + "00000000";
        Object v;
        switch (w[0]) {
            case "today": v = shift(digits(now()).substring(0, 8), "day", w.length > 1 ? -Integer.parseInt(w[1]) : 0); break;
            case "text": v = w[1]; break;
            case "str": v = str(row.get(w[1])); break;
            case "ymd": v = d.substring(0, 8); break;
            case "year": v = d.substring(0, 4); break;
            case "md": v = d.substring(4, 6) + "/" + d.substring(6, 8); break;
            case "days": v = d.startsWith("0000") ? "" : str((double) java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(),
                    java.time.LocalDate.parse(d.substring(0, 8), java.time.format.DateTimeFormatter.BASIC_ISO_DATE))); break;
            case "hours": v = d.startsWith("0000") ? "" : java.time.Duration.between(java.time.LocalDateTime.parse(d.substring(0, 14),
                    java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmmss")), java.time.LocalDateTime.now()).toHours() + "小时"; break;
            case "total": v = (double) total; break;
            case "pages": v = (double) Math.max(1, pages); break;
            case "minus": v = str(num(row.get(w[1])) - num(row.get(w[2]))); break;
            case "plus": v = str(num(row.get(w[1])) + num(row.get(w[2]))); break;
            case "name": v = names.getOrDefault(str(row.get(w[1])), ""); break;
            case "map": {
                v = str(row.get(w[1]));
                for (int i = 2; i < w.length; i++) if (v.equals(w[i].split(">", 2)[0])) v = w[i].split(">", 2)[1].startsWith("$") ? str(row.get(w[i].split(">", 2)[1].substring(1))) : w[i].split(">", 2)[1];
                break;
            }
            case "range": {
                boolean in = num(row.get(w[1])) >= num(w[2]) && num(row.get(w[1])) <= num(w[3]);
                v = in ? (w.length > 5 ? w[4] : "1") : (w.length > 5 ? w[5] : "2");
                break;
            }
            case "file": case "files": {
                List<String> paths = new ArrayList<>();
                for (Map<String, Object> f : files(byId.getOrDefault(str(row.get("ID")), new HashMap<>()))) paths.add(str(f.get(w[1])));
                v = w[0].equals("file") ? (paths.isEmpty() ? "" : paths.get(0)) : String.join(",", paths);
                break;
            }
            default: {
                StringBuilder spec = new StringBuilder();
                java.util.regex.Matcher m = Pattern.compile("\\$(\\w+)").matcher(w[1]);
                while (m.find()) m.appendReplacement(spec, java.util.regex.Matcher.quoteReplacement(str(row.get(m.group(1)))));
                m.appendTail(spec);
                String from = spec.toString(), op = from.split("/")[0]; // a list's sqlKey: the records of its op
                if (ops.containsKey(op)) from = ops.get(op)[2] + from.substring(op.length());
                boolean field = w[0].equals("sum") || w[0].equals("last") || w[0].equals("first");
                int at = field ? 3 : 2;
                List<Map<String, Object>> found = new ArrayList<>();
                String base = booked(row).isEmpty() ? digits(now()) : booked(row);
                String within = w.length > at ? shift(base.substring(0, 8), w[at], w.length > at + 1 ? Integer.parseInt(w[at + 1]) : 0) : "";
                for (Map<String, Object> r : select(from, new HashMap<>(), current, ops.containsKey(op) ? aliases(ops.get(op)) : new HashMap<>())) {
                    if (booked(r).startsWith(within)) found.add(r);
                }
                double sum = 0;
                for (Map<String, Object> r : found) sum += field ? num(r.get(w[2])) : 0;
                if (w[0].equals("sum")) v = str(sum);
                else if (w[0].equals("count")) v = str((double) found.stream().map(r -> blank(r.get("ID")) ? r : r.get("ID")).distinct().count());
                else if (w[0].equals("has")) v = found.isEmpty() ? "0" : "1";
                else v = found.isEmpty() ? "" : found.get(w[0].equals("last") ? 0 : found.size() - 1).get(w[2]);
            }
        }
        if (blank(v) && strings(seed.get("numberKeys")).contains(key)) v = 0.0;
        return v;
    }

    /**
     * Puts the derived row aliases into row, in their order (the plain ones are in already); a field that a derived
     * alias replaces is read first with the stored record's value. Returns the number keys less those derived with str.
     */
    private List<String> derived(Map<String, Object> row, Map<String, Object> r, Map<String, String> alias, List<String> numbers) {
        List<String> out = new ArrayList<>(numbers);
        for (Map.Entry<String, String> a : alias.entrySet()) {
            if (a.getValue().contains(" ") && r.containsKey(a.getKey())) row.put(a.getKey(), r.get(a.getKey()));
        }
        for (Map.Entry<String, String> a : alias.entrySet()) {
            if (!a.getValue().contains(" ") && !DERIVED_WORDS.contains(a.getValue())) continue;
            row.put(a.getKey(), derive(row, a.getKey(), a.getValue()));
            if (a.getValue().startsWith("str ")) out.remove(a.getKey());
        }
        return out;
    }

    /** The date yyyyMMdd moved back periods (day, month, year), cut to that period's length (8, 6, 4 digits). */
    private static String shift(String ymd, String period, int back) {
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.clear();
        c.set(Integer.parseInt(ymd.substring(0, 4)), Integer.parseInt(ymd.substring(4, 6)) - 1, Integer.parseInt(ymd.substring(6, 8)));
        c.add(period.equals("year") ? Calendar.YEAR : period.equals("month") ? Calendar.MONTH : Calendar.DATE, -back);
        String s = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(c.getTime());
        return s.substring(0, period.equals("year") ? 4 : period.equals("month") ? 6 : 8);
    }

    // ---------------------------------------------------------------- seed helpers
    private Map<String, Object> tables() {
        return map(seed.get("tables"));
    }

    /** The date table (years, quarters, months, weeks: a week's parent is its month) for the years in seed.dates. */
    private List<Object> dates() {
        Map<String, Object> d = map(seed.get("dates"));
        List<Object> out = new ArrayList<>();
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        int to = Math.max((int) num(d.get("toYear")), Calendar.getInstance(Locale.CHINA).get(Calendar.YEAR));
        for (int y = (int) num(d.get("fromYear")); y <= to; y++) {
            String yid = "Y" + y;
            out.add(date(yid, y + "年", y + "0101", y + "1231", "", String.valueOf(y), "Y", d));
            for (int q = 1; q <= 4; q++) {
                Calendar c = Calendar.getInstance(Locale.CHINA);
                c.clear();
                c.set(y, q * 3, 1);
                c.add(Calendar.DATE, -1);
                out.add(date("Q" + y + q, "第" + q + "季度", String.format("%d%02d01", y, q * 3 - 2), f.format(c.getTime()), yid, String.valueOf(q), "Q", d));
            }
            for (int m = 1; m <= 12; m++) {
                Calendar c = Calendar.getInstance(Locale.CHINA);
                c.clear();
                c.set(y, m - 1, 1);
                String start = f.format(c.getTime());
                c.add(Calendar.MONTH, 1);
                c.add(Calendar.DATE, -1);
                out.add(date(String.format("M%d%02d", y, m), m + "月", start, f.format(c.getTime()), yid, String.valueOf(m), "M", d));
            }
            Calendar c = Calendar.getInstance(Locale.CHINA);
            c.clear();
            c.set(y, 0, 1);
            while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) c.add(Calendar.DATE, 1);
            for (int w = 1; c.get(Calendar.YEAR) == y; w++) {
                String start = f.format(c.getTime());
                c.add(Calendar.DATE, 6);
                out.add(date(String.format("W%d%02d", y, w), "第" + w + "周", start, f.format(c.getTime()), "M" + start.substring(0, 6), String.valueOf(w), "W", d)); // in the month of its Monday
                c.add(Calendar.DATE, 1);
            }
        }
        return out;
    }

    private static Map<String, Object> date(String id, String name, String start, String end, String parent, String value, String type, Map<String, Object> d) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ID", id);
        m.put("DATE_NAME", name);
        m.put("START_DATE", start);
        m.put("END_DATE", end);
        m.put("PARENT_ID", parent);
        m.put("DATE_VALUE", value);
        m.put("DATE_TYPE", type);
        m.put("DATE_VERSION_CODE", d.get("version"));
        return m;
    }

    // ---------------------------------------------------------------- small helpers
    private Object number(String key, long n) {
        return strings(seed.get("numberKeys")).contains(key) ? (Object) (double) n : String.valueOf(n);
    }

    private static double first(Map<String, Object> a, Map<String, Object> b, String... keys) {
        for (String k : keys) {
            Object v = a.containsKey(k) ? a.get(k) : b.get(k);
            if (!blank(v)) {
                try {
                    return Double.parseDouble(str(v));
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    private static List<Map<String, Object>> files(Map<String, Object> rec) {
        return list(rec, "_FILES");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> rec, String key) {
        return (List<Map<String, Object>>) rec.computeIfAbsent(key, k -> new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> rows(Object o) {
        return o instanceof List ? (List<Map<String, Object>>) o : new ArrayList<>();
    }

    private static List<String> strings(Object o) {
        List<String> out = new ArrayList<>();
        if (o instanceof List) for (Object x : (List<?>) o) out.add(str(x));
        return out;
    }

    /** Normalised key name: upper case, no IN_/Q prefix, no underscores (in_sys_flag and SYS_FLAG match). */
    private static String norm(String k) {
        String u = k.toUpperCase(Locale.ROOT);
        if (u.startsWith("IN_")) u = u.substring(3);
        else if (k.matches("[Qq][A-Z_].*|q[A-Z].*|Q[A-Z].*")) u = u.substring(1);
        return u.replace("_", "");
    }

    static String str(Object o) {
        if (o == null) return "";
        if (o instanceof Double && (Double) o == Math.rint((Double) o) && !((Double) o).isInfinite()) return String.valueOf(((Double) o).longValue());
        return String.valueOf(o);
    }

    private static double num(Object o) {
        try {
            return Double.parseDouble(str(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean blank(Object o) {
        return str(o).trim().isEmpty();
    }

    private static String digits(Object o) {
        return str(o).replaceAll("\\D", "");
    }

    /** The day a record is booked under: the day it is for (a reading's QDATE), else the day it was written. */
    private static String booked(Map<String, Object> r) {
        return digits(r.get(blank(r.get("QDATE")) ? "CREATE_DATE" : "QDATE"));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    static String newKey(int n) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        java.security.SecureRandom r = new java.security.SecureRandom();
        for (int i = 0; i < n; i++) sb.append(chars.charAt(r.nextInt(chars.length())));
        return sb.toString();
    }
}
