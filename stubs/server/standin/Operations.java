// Stand-in for the app's web server, written for tests and local runs (not the real server).
// This file answers the server operations (the "type" parameter) from the data in Store, with the
// keys and texts the app's code parses. It also holds a tiny JSON writer and reader.
package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.*;
import java.time.format.*;
import java.util.*;
import java.util.function.*;
import java.util.regex.*;
import java.util.stream.Collectors;

final class Operations {

    static final String NO_RECORD = "No Record Found!";
    static final String NOT_CHECKED_IN = "Please Mark Your Attendance First!";
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);
    /** Operations that act for the salesman in sm_id and answer "Invalid User!" when he is unknown. */
    static final Set<String> NEED_USER = Set.of("Salesman_monthly_attendance", "Salesman_CheckIn",
            "Salesman_CheckOut", "salesman_leave", "Last_sm_location", "Get_Cities", "party_checkIn",
            "Salesman_Collection", "Add_newParty", "Daily_remark", "Leave_Apply", "Upload_employee_photo",
            "Get_Parties_order", "Get_Zero_order", "Salesman_monthly_schedule", "Salesman_next_monthly_schedule",
            "Get_sm_schedule");

    private final Store s;
    private final Map<String, String> p;
    private final LocalDate today = LocalDate.now();

    private Operations(Store store, Map<String, String> params) {
        s = store;
        p = params;
    }

    /** Answers one request; params hold the query and form parameters merged. */
    static String handle(Store store, Map<String, String> params) {
        return new Operations(store, params).dispatch(params.getOrDefault("type", "").trim()).toString();
    }

    private Object dispatch(String type) {
        if (NEED_USER.contains(type) && !s.users.containsKey(param("sm_id"))) return "Invalid User!";
        switch (type) {
            case "Login": return login();
            case "Forgot_password": return forgotPassword();
            case "Salesman_monthly_attendance": return monthlyAttendance();
            case "Salesman_CheckIn": return markDay("1");
            case "Salesman_CheckOut": return checkOut();
            case "salesman_leave": return markDay("2");
            case "Last_sm_location": return lastLocation();
            case "Get_Cities": return cities();
            case "Get_Parties_test": return partiesOfCity();
            case "party_checkIn": return partyCheckIn();
            case "party_checkOut": return partyCheckOut();
            case "Salesman_Collection": return addCollection();
            case "Add_newParty": return addParty();
            case "Daily_remark": return dailyRemark();
            case "Get_Applied_leaves": return appliedLeaves();
            case "Leave_Apply": return applyLeave();
            case "Get_Employee_Tasks_test": return tasks();
            case "Update_Employee_Tasks": return updateTask();
            case "Upload_employee_photo": return uploadPhoto();
            case "Get_employee_photo": return photos();
            case "Product_list": return productList();
            case "Product_info": return productInfo();
            case "Get_Parties_order": return placeOrder(false);
            case "Get_Zero_order": return placeOrder(true);
            case "Get_Order_info": return orderInfo(o -> true);
            case "Get_Order_details": return orderDetails();
            case "Get_sm_parties": return smParties();
            case "Get_Party_Order_info": return orderInfo(o -> o.partyId.equals(param("party_id")));
            case "salesman_Report": return salesmanReport();
            case "Salesman_monthly_schedule": return schedule(today.withDayOfMonth(1), false);
            case "Salesman_next_monthly_schedule": return schedule(today.withDayOfMonth(1).plusMonths(1), true);
            case "Get_sm_schedule": return saveSchedule();
            case "ZSM_daily_Report": return zsmDailyReport();
            case "Get_ZSM_Staff": return zsmStaff();
            case "ZSM_Report": return zsmMonthlyReport();
            default: return "Unknown request type: " + type;
        }
    }

    // ---------------------------------------------------------------- users and attendance

    private Object login() {
        for (Store.User u : s.users.values()) {
            if (u.username.equals(param("username")) && u.password.equals(p.getOrDefault("password", ""))) {
                u.token = param("tokan_id");
                return Json.obj("user_details", Json.obj("id", u.id, "employee_id", u.employeeId,
                        "salesman_name", u.name, "mobile_no", u.mobile, "email_id", u.email, "is_zsm", u.isZsm,
                        "zsm_id", u.zsmId, "address", u.address));
            }
        }
        return "Invalid Username Or Password";
    }

    private Object forgotPassword() {
        if (param("email").isEmpty()) return "Please Enter Your Email Id!";
        for (Store.User u : s.users.values()) {
            if (u.email.equalsIgnoreCase(param("email"))) return "Your Password Has Been Sent To " + u.email + "!";
        }
        return "This Email Id Is Not Registered With Us!";
    }

    /** This month's days so far that have a record, and what today's record allows. */
    private Object monthlyAttendance() {
        String sm = param("sm_id");
        List<Json.Raw> rows = s.attendance.stream()
                .filter(a -> a.smId.equals(sm) && !a.date.isAfter(today) && !a.date.isBefore(today.withDayOfMonth(1)))
                .sorted(Comparator.comparing(a -> a.date))
                .map(a -> Json.obj("date", a.date.format(DMY), "att_in_time", time(a.in),
                        "att_out_time", time(a.out), "status", a.status)).toList();
        Store.Attendance t = s.attendanceOn(sm, today);
        return Json.obj("attendance", Json.arr(rows), "is_new_day", t == null ? "yes" : "no",
                "is_leave", t != null && !t.status.equals("1") ? "yes" : "no",
                "is_out", t != null && t.out != null ? "yes" : "no", "current_date", today.format(DMY));
    }

    /** Today's check-in (status "1", with start_location) or leave (status "2"). */
    private Object markDay(String status) {
        Store.Attendance t = s.attendanceOn(param("sm_id"), today);
        if (t != null && t.status.equals("1")) return "Attendance Already Marked!";
        if (t != null) return status.equals("1") ? "You Are On Leave Today!" : "Leave Already Marked!";
        t = new Store.Attendance(param("sm_id"), today, status);
        if (status.equals("1")) { t.in = now(); t.startLoc = param("start_location"); }
        s.attendance.add(t);
        return status.equals("1") ? "Attendance Marked Successfully!" : "Leave Marked Successfully!";
    }

    private Object checkOut() {
        Store.Attendance t = s.attendanceOn(param("sm_id"), today);
        if (t == null) return NOT_CHECKED_IN;
        if (!t.status.equals("1")) return "You Are On Leave Today!";
        if (t.out != null) return "Outgoing Already Marked!";
        t.out = now();
        t.endLoc = param("end_location");
        return "Outgoing Marked Successfully!";
    }

    private Object lastLocation() {
        if (param("location").isEmpty()) return "Location Is Required!";
        Store.User u = s.users.get(param("sm_id"));
        u.lastLocation = param("location");
        u.lastLocationTime = LocalDateTime.now();
        return "Location Updated Successfully!";
    }

    // ---------------------------------------------------------------- parties and visits

    /** The cities of the salesman's parties and of this month's schedule (all cities when none). */
    private Object cities() {
        String sm = param("sm_id");
        Store.Attendance t = s.attendanceOn(sm, today);
        if (t == null || !t.status.equals("1") || t.out != null) return NOT_CHECKED_IN;
        TreeSet<String> ids = new TreeSet<>();
        for (Store.Party party : s.parties.values()) if (sm.equals(party.smId)) ids.add(party.cityId);
        s.schedules.getOrDefault(sm, new TreeMap<>()).forEach((d, name) -> {
            Store.City c = cityByName(name);
            if (c != null && d.getYear() == today.getYear() && d.getMonth() == today.getMonth()) ids.add(c.id());
        });
        if (ids.isEmpty()) ids.addAll(s.cities.keySet());
        List<Json.Raw> rows = ids.stream().map(id -> Json.obj("id", id, "name", s.cityName(id))).toList();
        String todayCity = s.scheduledCity(sm, today);
        return Json.obj("cities", Json.arr(rows), "city_name", todayCity == null ? "null" : todayCity);
    }

    private Store.City cityByName(String name) {
        for (Store.City c : s.cities.values()) if (c.name().equalsIgnoreCase(name.trim())) return c;
        return null;
    }

    /** The city's parties with today's collection, order and visit state of this salesman. */
    private Object partiesOfCity() {
        String sm = param("sm_id");
        List<Json.Raw> rows = new ArrayList<>();
        for (Store.Party party : s.parties.values()) {
            if (!party.cityId.equals(param("city_id"))) continue;
            Double collected = sum(s.collections, c -> c.smId().equals(sm) && c.partyId().equals(party.id)
                    && c.date().equals(today), c -> c.amount());
            Double ordered = sum(s.orders.values(), o -> o.smId.equals(sm) && o.partyId.equals(party.id)
                    && o.date.equals(today), o -> o.total);
            Store.Visit v = s.visitOn(sm, party.id, today);
            rows.add(Json.obj("id", party.id, "party_name", party.name, "contact_no", party.contact,
                    "address", party.address, "collection", collected == null ? "0" : amount(collected),
                    "order", ordered == null ? "null" : amount(ordered),
                    "is_check", v == null ? 0 : v.out == null ? 1 : 2));   // a number: the app reads it with getInt
        }
        return rows.isEmpty() ? NO_RECORD : Json.obj("parties", Json.arr(rows));
    }

    private Object partyCheckIn() {
        String sm = param("sm_id"), partyId = param("party_id");
        if (!s.parties.containsKey(partyId)) return "Party Not Found!";
        Store.Visit v = s.visitOn(sm, partyId, today);
        if (v != null) return v.out == null ? "Already Checked In!" : "Already Visited This Party Today!";
        v = new Store.Visit();
        v.smId = sm; v.partyId = partyId; v.date = today; v.in = now(); v.inLoc = param("location");
        s.visits.add(v);
        return "Check In Successfully!";
    }

    private Object partyCheckOut() {
        if (!s.parties.containsKey(param("party_id"))) return "Party Not Found!";
        Store.Visit v = s.visitOn(param("sm_id"), param("party_id"), today);
        if (v == null) return "Please Check In First!";
        if (v.out != null) return "Already Checked Out!";
        if (param("remark").isEmpty()) return "Remark Is Required!";
        v.out = now(); v.outLoc = param("location"); v.remark = param("remark");
        return "Check Out Successfully!";
    }

    private Object addCollection() {
        if (!s.parties.containsKey(param("party_id"))) return "Party Not Found!";
        double value = decimal(param("amount"));
        if (!(value > 0)) return "Please Enter Valid Amount!";
        String id = s.newId("collection");
        s.collections.add(new Store.Collection(id, param("sm_id"), param("party_id"), today, now(), value));
        return "Collection Added Successfully!";
    }

    private Object addParty() {
        String name = param("p_name"), cityId = param("city_id");
        if (name.isEmpty() || param("contact_no").isEmpty() || param("address").isEmpty()) {
            return "Please Fill All Required Fields!";
        }
        if (!s.cities.containsKey(cityId)) return "Please Select City From The List!";
        for (Store.Party old : s.parties.values()) {
            if (old.cityId.equals(cityId) && old.name.equalsIgnoreCase(name)) return "Party Already Exists!";
        }
        Store.Party party = new Store.Party();
        party.id = s.newId("party"); party.name = name; party.cityId = cityId; party.smId = param("sm_id");
        party.contact = param("contact_no"); party.address = param("address"); party.contactName = param("con_name");
        party.email = param("email_id"); party.pincode = param("pincode"); party.gst = param("gst_no");
        party.transport = param("transport"); party.dob = param("dob"); party.dow = param("dow");
        party.location = param("Party_Location");
        s.parties.put(party.id, party);
        return "Party Added Successfully!";
    }

    private Object dailyRemark() {
        if (param("remark").isEmpty()) return "Remark Is Required!";
        s.remarks.add(new Store.Remark(param("sm_id"), today, now(), param("remark")));
        return "Remark Added Successfully!";
    }

    // ---------------------------------------------------------------- leaves, tasks, photos

    private Object appliedLeaves() {
        List<Json.Raw> rows = s.leaves.stream().filter(l -> l.smId().equals(param("sm_id")))
                .sorted(Comparator.comparing((Store.Leave l) -> l.from()).reversed())
                .map(l -> Json.obj("from_date", l.from().format(YMD), "to_date", l.to().format(YMD),
                        "status", l.status(), "ad_remark", l.adRemark(), "ur_remark", l.urRemark())).toList();
        if (rows.isEmpty()) return Json.obj("current_date", today.format(YMD));
        return Json.obj("leavaes", Json.arr(rows), "current_date", today.format(YMD));
    }

    /** A new leave is pending ("3"); it may not start before today nor overlap one not rejected. */
    private Object applyLeave() {
        LocalDate from = date(param("from_date"), "yyyy-M-d"), to = date(param("to_date"), "yyyy-M-d");
        if (from == null || to == null || from.isBefore(today) || to.isBefore(from)) return "Please Select Valid Date!";
        if (param("ur_remark").isEmpty()) return "Remark Is Required!";
        for (Store.Leave l : s.leaves) {
            boolean overlaps = !from.isAfter(l.to()) && !to.isBefore(l.from());
            if (l.smId().equals(param("sm_id")) && !l.status().equals("2") && overlaps) {
                return "Leave Already Applied For These Dates!";
            }
        }
        s.leaves.add(new Store.Leave(s.newId("leave"), param("sm_id"), from, to, "3", "", param("ur_remark")));
        return "Leave Applied Successfully!";
    }

    private Object tasks() {
        List<Json.Raw> rows = s.tasks.values().stream().filter(t -> t.smId.equals(param("sm_id")))
                .sorted(Comparator.comparing((Store.Task t) -> t.date).reversed())
                .map(t -> Json.obj("id", t.id, "task", t.task, "date", t.date.format(DMY),
                        "is_completed", t.isCompleted)).toList();
        return rows.isEmpty() ? "Task Not Found!" : Json.obj("task_info", Json.arr(rows));
    }

    private Object updateTask() {
        Store.Task t = s.tasks.get(param("task_id"));
        if (t == null) return "Task Not Found!";
        if (!Set.of("0", "1").contains(param("is_completed"))) return "Please Select Job Status!";
        t.isCompleted = param("is_completed");
        t.employeeRemark = param("employee_remark");
        return "Task Updated Successfully!";
    }

    private Object uploadPhoto() {
        // Base64 has no spaces: a '+' sent without form encoding arrives as a space.
        String data = p.getOrDefault("photo", "").replace(' ', '+');
        if (data.isBlank()) return "Please Take A Photo!";
        byte[] jpeg;
        try {
            jpeg = Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            return "Invalid Photo!";
        }
        if (jpeg.length == 0) return "Invalid Photo!";
        String id = s.newId("photo");
        s.photos.put(id, new Store.Photo(id, param("sm_id"), param("remark"), LocalDateTime.now(), jpeg));
        return "Photo Uploaded Successfully!";
    }

    private Object photos() {
        return Json.obj("photos", Json.arr(s.photos.values().stream()
                .filter(ph -> ph.smId().equals(param("sm_id")) && ph.time().toLocalDate().equals(today))
                .map(ph -> Json.obj("id", ph.id(), "time", ph.time().format(TIME), "remark", ph.remark(),
                        "photo", "http://service.example/uploads/" + ph.id() + ".jpg")).toList()));
    }

    // ---------------------------------------------------------------- products and orders

    private Object productList() {
        return Json.obj("product_list", Json.arr(s.products.values().stream()
                .map(pr -> Json.obj("id", pr.id(), "pruduct_name", pr.name(), "user_price", pr.userPrice(),
                        "packing", pr.packing(), "pack", pr.pack())).toList()));
    }

    /** An unknown product gives an empty "product_info" array. */
    private Object productInfo() {
        List<Json.Raw> rows = new ArrayList<>();
        Store.Product pr = s.products.get(param("product_id"));
        if (pr != null) {
            rows.add(Json.obj("id", pr.id(), "pruduct_name", pr.name(), "packing", pr.packing(), "pack", pr.pack(),
                    "shipper", pr.shipper(), "mrp", pr.mrp(), "user_price", pr.userPrice(), "dis1_per", pr.dis1Per(),
                    "dis1_qty", pr.dis1Qty(), "dis2_per", pr.dis2Per(), "dis2_qty", pr.dis2Qty(),
                    "dis3_per", pr.dis3Per(), "dis3_qty", pr.dis3Qty()));
        }
        return Json.obj("product_info", Json.arr(rows));
    }

    /** product_info = {Unique_id, Party_Id, Total_Amount, Order_Remark, cartItems:[...]}; the total is recomputed. */
    private Object placeOrder(boolean zero) {
        Map<?, ?> info;
        try {
            info = (Map<?, ?>) Json.parse(p.getOrDefault("product_info", ""));
        } catch (RuntimeException e) {
            return "Invalid Order Details!";
        }
        String partyId = Json.text(info.get("Party_Id")), uniqueId = Json.text(info.get("Unique_id"));
        if (!s.parties.containsKey(partyId)) return "Party Not Found!";
        for (Store.Order old : s.orders.values()) {
            if (!uniqueId.isEmpty() && old.smId.equals(param("sm_id")) && uniqueId.equals(old.uniqueId)) {
                return "Order Already Submitted!";
            }
        }
        Store.Order o = new Store.Order();
        if (!zero && info.get("cartItems") instanceof List<?> items) {
            for (Object item : items) {
                Map<?, ?> m = (Map<?, ?>) item;
                Store.Product pr = s.products.get(Json.text(m.get("Product_ID")));
                if (pr == null) return "Product Not Found!";
                Store.OrderLine l = new Store.OrderLine();
                l.productId = pr.id(); l.productName = pr.name();
                l.quantity = number(Json.text(m.get("Product_Quantity")), "0");
                l.rate = number(Json.text(m.get("Product_Rate")), pr.userPrice());
                l.discount = number(Json.text(m.get("Product_Discount")), "0");
                o.lines.add(l);
            }
        }
        if (!zero && o.lines.isEmpty()) return "Please Add Products To Your Order!";
        o.id = s.newId("order"); o.orderNo = "ORD-" + o.id; o.uniqueId = uniqueId; o.smId = param("sm_id");
        o.partyId = partyId; o.date = today; o.time = now(); o.remark = Json.text(info.get("Order_Remark"));
        o.total = orderTotal(o.lines);
        s.orders.put(o.id, o);
        return (zero ? "Zero Order" : "Order") + " Submitted Successfully! Order No: " + o.orderNo;
    }

    /** Sum of quantity x rate less each line's discount per cent, rounded to paise. */
    static double orderTotal(List<Store.OrderLine> lines) {
        double total = 0;
        for (Store.OrderLine l : lines) {
            double gross = Double.parseDouble(l.quantity) * Double.parseDouble(l.rate);
            total += gross - gross * Double.parseDouble(l.discount) / 100;
        }
        return BigDecimal.valueOf(total).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** The salesman's own orders, newest first, within from_date..to_date (yyyy-MM-dd) when given. */
    private Object orderInfo(Predicate<Store.Order> which) {
        LocalDate from = date(param("from_date"), "yyyy-M-d"), to = date(param("to_date"), "yyyy-M-d");
        List<Json.Raw> rows = s.orders.values().stream()
                .filter(o -> o.smId.equals(param("sm_id")) && which.test(o) && inRange(o.date, from, to))
                .sorted(Comparator.comparing((Store.Order o) -> o.date.atTime(o.time)).reversed())
                .map(o -> Json.obj("id", o.id, "order_date", o.date.format(DMY), "total_amount", amount(o.total),
                        "order_no", o.orderNo, "party_name", s.parties.get(o.partyId).name, "remark", o.remark))
                .toList();
        return rows.isEmpty() ? NO_RECORD : Json.obj("order_info", Json.arr(rows));
    }

    private Object orderDetails() {
        Store.Order o = s.orders.get(param("order_id"));
        return Json.obj("order_details", Json.arr((o == null ? List.<Store.OrderLine>of() : o.lines).stream()
                .map(l -> Json.obj("product_name", l.productName, "quantity", l.quantity, "rate", l.rate,
                        "discount", l.discount)).toList()));
    }

    /** Parties assigned to or added by the salesman, and parties he has ordered for; by name. */
    private Object smParties() {
        String sm = param("sm_id");
        return Json.obj("report", Json.arr(s.parties.values().stream()
                .filter(party -> sm.equals(party.smId)
                        || s.orders.values().stream().anyMatch(o -> o.smId.equals(sm) && o.partyId.equals(party.id)))
                .sorted(Comparator.comparing((Store.Party party) -> party.name))
                .map(party -> Json.obj("id", party.id, "party_name", party.name)).toList()));
    }

    // ---------------------------------------------------------------- reports and schedules

    /**
     * One report row of a salesman's day, or null when he was not present and sold nothing. The city is
     * that of the first party he dealt with, else the scheduled city; collection and order are "null"
     * when none.
     */
    private Map<String, Object> day(String sm, LocalDate d) {
        Store.Attendance a = s.attendanceOn(sm, d);
        Double collected = sum(s.collections, c -> c.smId().equals(sm) && c.date().equals(d), c -> c.amount());
        Double ordered = sum(s.orders.values(), o -> o.smId.equals(sm) && o.date.equals(d), o -> o.total);
        TreeMap<LocalTime, String> dealt = new TreeMap<>();
        for (Store.Visit v : s.visits) if (v.smId.equals(sm) && v.date.equals(d)) dealt.putIfAbsent(v.in, v.partyId);
        for (Store.Order o : s.orders.values()) {
            if (o.smId.equals(sm) && o.date.equals(d)) dealt.putIfAbsent(o.time, o.partyId);
        }
        for (Store.Collection c : s.collections) {
            if (c.smId().equals(sm) && c.date().equals(d)) dealt.putIfAbsent(c.time(), c.partyId());
        }
        if ((a == null || !a.status.equals("1")) && dealt.isEmpty()) return null;
        String city = dealt.isEmpty() ? s.scheduledCity(sm, d)
                : s.cityName(s.parties.get(dealt.firstEntry().getValue()).cityId);
        List<String> remarks = new ArrayList<>();
        for (Store.Remark r : s.remarks) if (r.smId().equals(sm) && r.date().equals(d)) remarks.add(r.text());
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("date", d.format(DMY));
        row.put("city", city == null ? "" : city);
        row.put("collection", collected == null ? "null" : amount(collected));
        row.put("order", ordered == null ? "null" : amount(ordered));
        row.put("start_location", a == null ? "" : a.startLoc);
        row.put("end_location", a == null ? "" : a.endLoc);
        row.put("remark", String.join("; ", remarks));
        return row;
    }

    /** Report rows of the salesman's days that pass the filter, oldest first. */
    private List<Map<String, Object>> days(String sm, Predicate<LocalDate> which) {
        TreeSet<LocalDate> dates = new TreeSet<>();
        s.attendance.stream().filter(a -> a.smId.equals(sm)).forEach(a -> dates.add(a.date));
        s.collections.stream().filter(c -> c.smId().equals(sm)).forEach(c -> dates.add(c.date()));
        s.orders.values().stream().filter(o -> o.smId.equals(sm)).forEach(o -> dates.add(o.date));
        s.visits.stream().filter(v -> v.smId.equals(sm)).forEach(v -> dates.add(v.date));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (LocalDate d : dates) {
            Map<String, Object> row = which.test(d) ? day(sm, d) : null;
            if (row != null) rows.add(row);
        }
        return rows;
    }

    /** Newest first; without a range, every day. */
    private Object salesmanReport() {
        LocalDate from = date(param("from_date"), "yyyy-M-d"), to = date(param("to_date"), "yyyy-M-d");
        List<Json.Raw> rows = new ArrayList<>();
        for (Map<String, Object> row : days(param("sm_id"), d -> inRange(d, from, to))) {
            row.remove("remark");
            rows.add(0, Json.obj(row));
        }
        return rows.isEmpty() ? NO_RECORD : Json.obj("report", Json.arr(rows));
    }

    /** The ZSM's staff on one day (date dd-MM-yyyy, default today); this screen shows "0", not "null". */
    private Object zsmDailyReport() {
        LocalDate parsed = date(param("date"), "d-M-yyyy"), d = parsed == null ? today : parsed;
        List<Json.Raw> rows = new ArrayList<>();
        for (Store.User u : s.users.values()) {
            Map<String, Object> row = u.zsmId.equals(param("zsm_id")) ? day(u.id, d) : null;
            if (row == null) continue;
            Map<String, Object> staff = new LinkedHashMap<>(Map.of("name", u.name));
            row.remove("date");
            row.replaceAll((k, v) -> "null".equals(v) ? "0" : v);
            staff.putAll(row);
            rows.add(Json.obj(staff));
        }
        if (rows.isEmpty()) return Json.obj("current_date", d.format(DMY), "data", NO_RECORD);
        return Json.obj("current_date", d.format(DMY), "report", Json.arr(rows));
    }

    private Object zsmStaff() {
        return Json.obj("staff_info", Json.arr(s.users.values().stream().filter(u -> u.zsmId.equals(param("sm_id")))
                .map(u -> Json.obj("id", u.id, "salesman_name", u.name)).toList()));
    }

    /** month by English name ("January") or number, year; oldest day first. */
    private Object zsmMonthlyReport() {
        String name = param("month");
        int year = (int) decimal(param("year")), month = Arrays.stream(Month.values())
                .filter(m -> m.name().equalsIgnoreCase(name) || name.equals("" + m.getValue()))
                .mapToInt(Month::getValue).findFirst().orElse(0);
        List<Json.Raw> rows = days(param("sm_id"), d -> d.getYear() == year && d.getMonthValue() == month).stream()
                .map(Json::obj).toList();
        return rows.isEmpty() ? NO_RECORD : Json.obj("report", Json.arr(rows));
    }

    /**
     * Every day of the month starting at first. This month shows "null" for an unplanned day and is
     * "No Record Found!" when no day is planned; next month shows "" for an unplanned day.
     */
    private Object schedule(LocalDate first, boolean next) {
        List<Json.Raw> rows = new ArrayList<>();
        boolean any = false;
        for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) {
            String city = s.scheduledCity(param("sm_id"), d);
            any |= city != null;
            rows.add(Json.obj("date", d.format(DMY), "city_name", city != null ? city : next ? "" : "null"));
        }
        if (!any && !next) return NO_RECORD;
        return Json.obj("schedule", Json.arr(rows), "next_date", first.plusMonths(1).format(DMY));
    }

    /** salesman_info = {"details":[{"date":"dd-MM-yyyy","city_id":"<typed city name>"}]}; "" clears a day. */
    private Object saveSchedule() {
        List<?> details;
        try {
            details = (List<?>) ((Map<?, ?>) Json.parse(p.getOrDefault("salesman_info", ""))).get("details");
        } catch (RuntimeException e) {
            return "Invalid Schedule Details!";
        }
        if (details == null || details.isEmpty()) return "Please Enter Your Schedule!";
        TreeMap<LocalDate, String> plan = s.schedules.computeIfAbsent(param("sm_id"), x -> new TreeMap<>());
        int saved = 0;
        for (Object o : details) {
            Map<?, ?> m = (Map<?, ?>) o;
            LocalDate d = date(Json.text(m.get("date")), "d-M-yyyy");
            String city = Json.text(m.get("city_id")).trim();
            Store.City known = cityByName(city);
            if (d == null) continue;
            if (city.isEmpty()) {
                plan.remove(d);
            } else {
                plan.put(d, known != null ? known.name() : city);
                saved++;
            }
        }
        return saved == 0 ? "Schedule Cleared Successfully!" : "Schedule Submitted Successfully!";
    }

    // ---------------------------------------------------------------- helpers

    private String param(String name) {
        return p.getOrDefault(name, "").trim();
    }

    private static LocalTime now() {
        return LocalTime.now().withNano(0);
    }

    private static String time(LocalTime t) {
        return t == null ? "null" : t.format(TIME);
    }

    private static boolean inRange(LocalDate d, LocalDate from, LocalDate to) {
        return (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to));
    }

    /** The sum of the values of the matching items, or null when none matches. */
    private static <T> Double sum(Iterable<T> items, Predicate<T> which, ToDoubleFunction<T> value) {
        Double total = null;
        for (T item : items) if (which.test(item)) total = (total == null ? 0 : total) + value.applyAsDouble(item);
        return total;
    }

    /** A date in the pattern (e.g. "d-M-yyyy" reads 05-03-2024 and 5-3-2024), or null. */
    private static LocalDate date(String text, String pattern) {
        try {
            return text.isBlank() ? null : LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern(pattern));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** A number, or NaN when the text is none. */
    private static double decimal(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** An amount as the app shows it: "1500", "6916.4". */
    static String amount(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static String number(String text, String fallback) {
        double value = decimal(text);
        return Double.isNaN(value) ? fallback : amount(value);
    }

    // ---------------------------------------------------------------- JSON

    /** Just enough JSON: writing objects and arrays, and reading what the app sends. */
    static final class Json {

        /** Already written JSON text. */
        record Raw(String json) {
            @Override public String toString() { return json; }
        }

        /** An object from key, value pairs; values are String, Number or Raw. */
        static Raw obj(Object... keyValues) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (int i = 0; i + 1 < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
            return obj(m);
        }

        static Raw obj(Map<String, Object> m) {
            StringBuilder b = new StringBuilder("{");
            m.forEach((k, v) -> b.append(b.length() > 1 ? "," : "").append(quote(k)).append(':')
                    .append(v instanceof Raw || v instanceof Number ? v.toString() : quote(String.valueOf(v))));
            return new Raw(b.append('}').toString());
        }

        static Raw arr(List<Raw> items) {
            return new Raw(items.stream().map(Raw::json).collect(Collectors.joining(",", "[", "]")));
        }

        static String quote(String text) {
            StringBuilder b = new StringBuilder("\"");
            for (char c : text.toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c == '\n') b.append("\\n");
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            return b.append('"').toString();
        }

        /** A read value's text: strings as they are, numbers as written, null as "". */
        static String text(Object v) {
            return v == null ? "" : v.toString();
        }

        /** A JSON token: a string with its quotes, a bracket, colon or comma, or a number or literal. */
        private static final Pattern TOKEN = Pattern.compile(
                "\"(?:\\\\.|[^\"\\\\])*\"|[{}\\[\\]:,]|[^\\s{}\\[\\]:,\"]+");

        /** Reads JSON: objects become Maps, arrays Lists, numbers their text, literals Boolean or null. */
        static Object parse(String text) {
            List<String> tokens = new ArrayList<>();
            Matcher m = TOKEN.matcher(text);
            while (m.find()) tokens.add(m.group());
            int[] at = {0};
            Object v = value(tokens, at);
            if (at[0] != tokens.size()) throw new IllegalArgumentException("text after the JSON value");
            return v;
        }

        private static Object value(List<String> t, int[] at) {
            String token = t.get(at[0]++);
            if (token.equals("{") || token.equals("[")) {
                boolean object = token.equals("{");
                Map<String, Object> map = new LinkedHashMap<>();
                List<Object> list = new ArrayList<>();
                while (!t.get(at[0]).equals(object ? "}" : "]")) {
                    if (object) {
                        String key = (String) value(t, at);
                        if (!t.get(at[0]++).equals(":")) throw new IllegalArgumentException("':' expected");
                        map.put(key, value(t, at));
                    } else {
                        list.add(value(t, at));
                    }
                    if (t.get(at[0]).equals(",")) at[0]++;
                }
                at[0]++;
                return object ? map : list;
            }
            if (token.startsWith("\"")) return unescape(token.substring(1, token.length() - 1));
            if (token.equals("true") || token.equals("false")) return Boolean.valueOf(token);
            return token.equals("null") ? null : token;   // a number, as written
        }

        private static String unescape(String s) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c != '\\') { b.append(c); continue; }
                char e = s.charAt(++i);
                if (e == 'u') {
                    b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                    i += 4;
                } else {
                    b.append(switch (e) { case 'n' -> '\n'; case 'r' -> '\r'; case 't' -> '\t'; case 'b' -> '\b';
                        case 'f' -> '\f'; default -> e; });
                }
            }
            return b.toString();
        }
    }
}
