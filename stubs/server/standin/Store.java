// Stand-in for the app's web server, written for tests and local runs (not the real server).
// This file holds the data the stand-in keeps in memory, and its seed data (relative to today).
package standin;

import java.time.*;
import java.util.*;

final class Store {

    static final class User {
        String id, employeeId, username, password, name, mobile, email, isZsm, zsmId, address;
        String lastLocation = "";   // from Last_sm_location
    }
    record City(String id, String name) { }
    static final class Party { String id, name, contact, address, cityId, smId; }
    record Product(String id, String name, String packing, String pack, String shipper, String mrp, String userPrice,
                   String dis1Per, String dis1Qty, String dis2Per, String dis2Qty, String dis3Per, String dis3Qty) { }
    /** status "1" present, "2" leave, "3" CL; in and out are null until marked. */
    static final class Attendance {
        String smId, status, startLoc = "", endLoc = "";
        LocalDate date; LocalTime in, out;
        Attendance(String smId, LocalDate date, String status) {
            this.smId = smId; this.date = date; this.status = status;
        }
    }
    record Collection(String smId, String partyId, LocalDate date, LocalTime time, double amount) { }
    static final class OrderLine { String productName, quantity, rate, discount; }
    static final class Order {
        String id, orderNo, smId, partyId, remark;
        LocalDate date; LocalTime time; double total;
        final List<OrderLine> lines = new ArrayList<>();
    }
    /** A party check-in (and check-out) by a salesman. */
    static final class Visit {
        String smId, partyId, inLoc, outLoc = "", remark = "";
        LocalDate date; LocalTime in, out;
    }
    record Remark(String smId, LocalDate date, String text) { }
    /** status "1" approved, "2" rejected, "3" pending, "4" hold (the app's ApplyLeaveAdapter). */
    record Leave(String smId, LocalDate from, LocalDate to, String status, String adRemark, String urRemark) { }
    static final class Task { String id, smId, task, isCompleted; LocalDate date; }
    record Photo(String id, String smId, String remark, LocalDateTime time, byte[] jpeg) { }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, City> cities = new LinkedHashMap<>();
    final Map<String, Party> parties = new LinkedHashMap<>();
    final Map<String, Product> products = new LinkedHashMap<>();
    final List<Attendance> attendance = new ArrayList<>();
    final List<Collection> collections = new ArrayList<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Visit> visits = new ArrayList<>();
    final List<Remark> remarks = new ArrayList<>();
    final List<Leave> leaves = new ArrayList<>();
    final Map<String, Task> tasks = new LinkedHashMap<>();
    final Map<String, Photo> photos = new LinkedHashMap<>();
    /** salesman id -> date -> city name (typed by the salesman, so not always a known city). */
    final Map<String, TreeMap<LocalDate, String>> schedules = new HashMap<>();

    private final Map<String, Integer> counters = new HashMap<>();

    /** Next id of a kind of record (the counters hold the next id of each kind). */
    String newId(String kind) {
        return String.valueOf(counters.merge(kind, 1, Integer::sum) - 1);
    }

    // ---------------------------------------------------------------- queries

    Attendance attendanceOn(String smId, LocalDate date) {
        return attendance.stream().filter(a -> a.smId.equals(smId) && a.date.equals(date)).findFirst().orElse(null);
    }

    Visit visitOn(String smId, String partyId, LocalDate date) {
        return visits.stream().filter(v -> v.smId.equals(smId) && v.partyId.equals(partyId) && v.date.equals(date))
                .findFirst().orElse(null);
    }

    String cityName(String cityId) {
        City c = cities.get(cityId);
        return c == null ? "" : c.name();
    }

    String scheduledCity(String smId, LocalDate date) {
        TreeMap<LocalDate, String> s = schedules.get(smId);
        return s == null ? null : s.get(date);
    }

    // ---------------------------------------------------------------- seed

    /** A new store filled with the seed data, relative to today. */
    Store() {
        LocalDate today = LocalDate.now();
        counters.putAll(Map.of("party", 509, "order", 7001, "task", 301, "photo", 9001));
        user("10", "EMP010", "kumar", "kumar@123", "Kumar Raj", "9876500010", "kumar@service.example", "1", "0",
                "5 Mission Street, Puducherry");
        user("11", "EMP011", "ravi", "ravi@123", "Ravi Kumar", "9876543210", "ravi@service.example", "0", "10",
                "12 Beach Road, Puducherry");
        user("12", "EMP012", "suresh", "suresh@123", "Suresh Babu", "9876500012", "suresh@service.example", "0", "10",
                "48 Anna Salai, Chennai");
        for (City c : List.of(new City("1001", "Puducherry"), new City("1002", "Karaikal"), new City("1101", "Chennai"),
                new City("1102", "Villupuram"), new City("1103", "Cuddalore"))) {
            cities.put(c.id(), c);
        }
        party("501", "Sri Murugan Auto Spares", "9443000501", "14 Nehru Street, Puducherry", "1001", "11");
        party("502", "Lakshmi Motors", "9443000502", "88 Villianur Road, Puducherry", "1001", "11");
        party("503", "Bharathi Service Station", "9443000503", "3 ECR Main Road, Puducherry", "1001", "11");
        party("504", "Karaikal Lube Centre", "9443000504", "21 Bharathiar Road, Karaikal", "1002", "11");
        party("505", "Sea Port Motors", "9443000505", "7 Harbour Road, Karaikal", "1002", "11");
        party("506", "Anna Nagar Auto Care", "9443000506", "2nd Avenue, Anna Nagar, Chennai", "1101", "12");
        party("507", "Velachery Bike Point", "9443000507", "100 Feet Road, Velachery, Chennai", "1101", "12");
        party("508", "Villupuram Tractors", "9443000508", "12 Trichy Road, Villupuram", "1102", "11");
        // id, name, packing, pack, shipper, mrp, user price, then per cent and quantity of tiers 1-3 ("0" unused)
        product("201", "Pondy 2T Engine Oil", "1 Ltr", "Bottle", "20", "320", "280", "5", "10", "7.5", "25", "10", "50");
        product("202", "Pondy 4T Plus 20W40", "900 ml", "Bottle", "24", "360", "310", "3", "12", "5", "24", "0", "0");
        product("203", "Pondy Gear Oil EP90", "500 ml", "Bottle", "30", "180", "150", "4", "20", "0", "0", "0", "0");
        product("204", "Pondy Grease MP3", "1 Kg", "Tin", "12", "260", "225", "0", "0", "0", "0", "0", "0");
        product("205", "Pondy Engine Oil 15W40", "5 Ltr", "Can", "4", "1650", "1420", "2", "4", "4", "8", "6", "16");
        product("206", "Pondy Coolant Green", "1 Ltr", "Bottle", "20", "210", "180", "5", "20", "0", "0", "0", "0");
        // Schedules, Sundays off: from 30 days back to the end of this month, and for ravi also the first
        // three days of next month. The city of a date comes from a rotation by its epoch day.
        String[] raviCities = {"Puducherry", "Karaikal", "Puducherry", "Villupuram"};
        String[] sureshCities = {"Chennai", "Chennai", "Cuddalore"};
        LocalDate endOfMonth = today.withDayOfMonth(today.lengthOfMonth());
        for (LocalDate d = today.minusDays(30); !d.isAfter(endOfMonth.plusDays(3)); d = d.plusDays(1)) {
            if (d.getDayOfWeek() == DayOfWeek.SUNDAY) continue;
            schedule("11", d, raviCities[(int) (d.toEpochDay() % raviCities.length)]);
            if (!d.isAfter(endOfMonth)) schedule("12", d, sureshCities[(int) (d.toEpochDay() % sureshCities.length)]);
        }
        // Attendance for the last 30 days (not today): Sundays off, ravi on leave 20 days ago (L) and
        // 19 days ago (CL). The latest present day of each has no check-out yet.
        for (String sm : new String[] {"11", "12"}) {
            Attendance latest = null;
            for (LocalDate d = today.minusDays(30); d.isBefore(today); d = d.plusDays(1)) {
                if (sm.equals("11") && d.equals(today.minusDays(20))) {
                    attendance.add(new Attendance(sm, d, "2"));
                } else if (sm.equals("11") && d.equals(today.minusDays(19))) {
                    attendance.add(new Attendance(sm, d, "3"));
                } else if (d.getDayOfWeek() != DayOfWeek.SUNDAY) {
                    latest = presentDay(sm, d);
                }
            }
            if (latest != null) {
                latest.out = null;
                latest.endLoc = "";
            }
        }
        // Recent activity (a Sunday moves to the Saturday before it).
        LocalDate d2 = workDay(today.minusDays(2)), d3 = workDay(today.minusDays(3));
        LocalDate d5 = workDay(today.minusDays(5)), d9 = workDay(today.minusDays(9));
        LocalDate d12 = workDay(today.minusDays(12));
        visit("11", "502", d2, "Order taken");
        order("11", "502", d2, "Urgent delivery", "201", "12", "5", "203", "20", "4");
        collection("11", "502", d2, 1500);
        remark("11", d2, "Good response for 2T oil in Puducherry");
        visit("11", "501", d5, "Order taken");
        order("11", "501", d5, "", "202", "24", "5");
        collection("11", "501", d5, 2500);
        visit("11", "504", d9, "Order taken, payment collected");
        order("11", "504", d9, "Monthly stock", "205", "4", "2", "204", "6", "0");
        collection("11", "504", d9, 1200);
        remark("11", d9, "Karaikal dealers asked for coolant");
        visit("11", "508", d12, "No requirement this month");
        order("11", "508", d12, "No stock needed");
        visit("12", "506", d3, "Order taken");
        order("12", "506", d3, "", "201", "10", "5");
        collection("12", "507", d3, 800);
        remark("12", d3, "Chennai market slow this week");
        // History for the ZSM's monthly report (the app offers 2017-2019): January, June and November of
        // each year, ravi on the 10th-12th, suresh on the 15th-16th.
        String[] raviParties = {"501", "502", "504", "508", "503"};
        String[] sureshParties = {"506", "507"};
        int k = 0;
        for (int year = 2017; year <= 2019; year++) {
            for (int month : new int[] {1, 6, 11}) {
                for (int day = 10; day <= 12; day++) {
                    history("11", LocalDate.of(year, month, day), raviParties[k % raviParties.length], k++);
                }
                for (int day = 15; day <= 16; day++) {
                    history("12", LocalDate.of(year, month, day), sureshParties[k % sureshParties.length], k++);
                }
            }
        }
        // Leaves of ravi, one of each status.
        leave("11", today.minusDays(20), today.minusDays(19), "1", "Approved", "Family function");
        leave("11", today.minusDays(45), today.minusDays(45), "2", "Month end closing", "Personal work");
        leave("11", today.plusDays(10), today.plusDays(12), "3", "", "Cousin's wedding");
        leave("11", today.plusDays(25), today.plusDays(25), "4", "Discuss with ZSM", "Medical check-up");
        task("11", "Visit Lakshmi Motors and collect the pending payment", today.minusDays(3), "0");
        task("11", "Introduce Pondy Coolant Green to Karaikal dealers", today.minusDays(5), "1");
        task("11", "Submit the monthly stock report", today.minusDays(1), "0");
        task("11", "Arrange a display board at Bharathi Service Station", today.minusDays(7), "1");
        task("12", "Collect GST details of Chennai parties", today.minusDays(2), "0");
    }

    private static LocalDate workDay(LocalDate d) {
        return d.getDayOfWeek() == DayOfWeek.SUNDAY ? d.minusDays(1) : d;
    }

    private void user(String id, String empId, String username, String password, String name, String mobile,
                      String email, String isZsm, String zsmId, String address) {
        User u = new User();
        u.id = id; u.employeeId = empId; u.username = username; u.password = password; u.name = name;
        u.mobile = mobile; u.email = email; u.isZsm = isZsm; u.zsmId = zsmId; u.address = address;
        users.put(id, u);
    }

    private void party(String id, String name, String contact, String address, String cityId, String smId) {
        Party p = new Party();
        p.id = id; p.name = name; p.contact = contact; p.address = address; p.cityId = cityId; p.smId = smId;
        parties.put(id, p);
    }

    private void product(String id, String name, String packing, String pack, String shipper, String mrp,
                         String price, String... tiers) {
        products.put(id, new Product(id, name, packing, pack, shipper, mrp, price, tiers[0], tiers[1], tiers[2],
                tiers[3], tiers[4], tiers[5]));
    }

    private void schedule(String smId, LocalDate date, String city) {
        schedules.computeIfAbsent(smId, x -> new TreeMap<>()).put(date, city);
    }

    /** Where a salesman starts and ends a day: near his home city, a little different each day. */
    private static String place(String smId, LocalDate d, boolean end) {
        double lat = smId.equals("12") ? 13.0827 : 11.9416, lng = smId.equals("12") ? 80.2707 : 79.8083;
        int n = (int) (d.toEpochDay() % 7);
        return String.format(Locale.ROOT, "%.4f,%.4f", lat + n * 0.0021 + (end ? 0.0130 : 0), lng - n * 0.0017);
    }

    private Attendance presentDay(String smId, LocalDate d) {
        Attendance a = new Attendance(smId, d, "1");
        int n = (int) (d.toEpochDay() % 4);
        a.in = LocalTime.of(9, 0).plusMinutes(n * 10L);
        a.out = LocalTime.of(18, 0).plusMinutes(n * 15L);
        a.startLoc = place(smId, d, false);
        a.endLoc = place(smId, d, true);
        attendance.add(a);
        return a;
    }

    private void visit(String smId, String partyId, LocalDate d, String remark) {
        Visit v = new Visit();
        v.smId = smId; v.partyId = partyId; v.date = d; v.remark = remark;
        v.in = LocalTime.of(11, 0); v.out = LocalTime.of(11, 40);
        v.inLoc = place(smId, d, false); v.outLoc = v.inLoc;
        visits.add(v);
    }

    /** lines: product id, quantity, discount per cent; repeated. */
    private void order(String smId, String partyId, LocalDate d, String remark, String... lines) {
        Order o = new Order();
        o.id = newId("order"); o.orderNo = "ORD-" + o.id;
        o.smId = smId; o.partyId = partyId; o.date = d; o.time = LocalTime.of(11, 30); o.remark = remark;
        for (int i = 0; i + 2 < lines.length; i += 3) {
            Product p = products.get(lines[i]);
            OrderLine l = new OrderLine();
            l.productName = p.name(); l.quantity = lines[i + 1]; l.rate = p.userPrice();
            l.discount = lines[i + 2];
            o.lines.add(l);
        }
        o.total = Operations.orderTotal(o.lines);
        orders.put(o.id, o);
    }

    private void collection(String smId, String partyId, LocalDate d, double amount) {
        collections.add(new Collection(smId, partyId, d, LocalTime.of(11, 35), amount));
    }

    private void remark(String smId, LocalDate d, String text) {
        remarks.add(new Remark(smId, d, text));
    }

    private void history(String smId, LocalDate d, String partyId, int k) {
        presentDay(smId, d);
        Party p = parties.get(partyId);
        schedule(smId, d, cityName(p.cityId));
        visit(smId, partyId, d, "Regular visit");
        collection(smId, partyId, d, 500 + 100 * (k % 10));
        String[] ids = {"201", "202", "203", "205", "206"};
        order(smId, partyId, d, "Regular order", ids[k % 5], String.valueOf(10 + k % 15), "0",
                ids[(k + 2) % 5], String.valueOf(5 + k % 7), "2");
        remark(smId, d, "Met " + p.name);
    }

    private void leave(String smId, LocalDate from, LocalDate to, String status, String ad, String ur) {
        leaves.add(new Leave(smId, from, to, status, ad, ur));
    }

    private void task(String smId, String text, LocalDate d, String done) {
        Task t = new Task();
        t.id = newId("task"); t.smId = smId; t.task = text; t.date = d; t.isCompleted = done;
        tasks.put(t.id, t);
    }
}
