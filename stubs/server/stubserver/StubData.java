/*
 * The constructor parses six JSON files from dir with Gson, indexes cities to their province and
 * name and infos by id in file order, and gives each user a Favourite per listed infoId, numbered
 * from nextFavouriteId, so an infoId missing from infos makes it throw a NullPointerException.
 * matches requires every non-empty list of a Filter to hold, and any one keyword in the title is
 * enough. addUser numbers a new user one above the largest numeric userId, and newestFirst sorts
 * by daysAgo ascending, ties by infoId descending as strings.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The server stand-in's data: loaded from the JSON files under its data directory (see
 * {@link StubServer}), then changed in memory by the requests (new users, passwords, nicknames,
 * favourites, pushed infos seen). {@link StubServer#reset()} loads the files again.
 */
class StubData {

    static final Map<String, String> TYPE_NAMES = new HashMap<String, String>();
    static {
        TYPE_NAMES.put("1", "变更公告");
        TYPE_NAMES.put("2", "招标公告");
        TYPE_NAMES.put("3", "中标公告");
        TYPE_NAMES.put("4", "招标预告");
        TYPE_NAMES.put("5", "项目信息");
    }

    static class City {
        String areaId;
        String areaName;
    }

    static class Province {
        String parentId;
        String parentName;
        List<City> secondList;
    }

    static class Attachment {
        String fileName;
        String path;
    }

    static class Info {
        String infoId;
        String infoTypeId;
        /** 1 货物, 2 工程, 3 服务: the "type" of the advanced search. */
        String kind;
        /** A city's areaId. */
        String areaId;
        int daysAgo;
        String title;
        List<String> text;
        List<Attachment> attachments;

        String sendTime() {
            return LocalDate.now().minusDays(daysAgo).toString();
        }
    }

    /** A filter on infos: the push service of a user and each custom label. Empty lists match all. */
    static class Filter {
        String madeId;
        String madeName;
        List<String> keywords;
        List<String> kinds;
        List<String> infoTypeIds;
        List<String> areaIds;
    }

    static class Favourite {
        String id;
        String keepId;
        String keepTitle;
        String keepType;
        String keepUrl;
        String keepCity;
        String keepTime;
    }

    static class User {
        String userId;
        String phone;
        String password;
        String nickName;
        String linkMan;
        String gName;
        String fax;
        String email;
        String webUrl;
        String address;
        String keys;
        Filter push;
        List<Filter> labels;
        List<String> favourites;
        /** Filled from favourites at load, then kept by addCollection and cancelCollection. */
        transient List<Favourite> favs;
        transient String token;
        transient Set<String> pushSeen;
    }

    final File dir;
    List<Province> areas;
    List<Info> infos;
    List<User> users;
    JsonArray aboutUs;
    JsonArray ads;
    Map<String, String> version;
    final Map<String, Province> provinceOfCity = new HashMap<String, Province>();
    final Map<String, String> cityNames = new HashMap<String, String>();
    final Map<String, Info> infoById = new LinkedHashMap<String, Info>();
    int nextFavouriteId = 1;

    StubData(File dir) throws IOException {
        this.dir = dir;
        Gson gson = new Gson();
        areas = gson.fromJson(read("areas.json"), new TypeToken<List<Province>>() {}.getType());
        infos = gson.fromJson(read("infos.json"), new TypeToken<List<Info>>() {}.getType());
        users = gson.fromJson(read("users.json"), new TypeToken<List<User>>() {}.getType());
        aboutUs = JsonParser.parseString(read("aboutus.json")).getAsJsonArray();
        ads = JsonParser.parseString(read("ads.json")).getAsJsonArray();
        version = gson.fromJson(read("version.json"), new TypeToken<Map<String, String>>() {}.getType());
        for (Province p : areas) {
            for (City c : p.secondList) {
                provinceOfCity.put(c.areaId, p);
                cityNames.put(c.areaId, c.areaName);
            }
        }
        for (Info i : infos) {
            infoById.put(i.infoId, i);
        }
        for (User u : users) {
            u.favs = new ArrayList<Favourite>();
            u.pushSeen = new HashSet<String>();
            for (String infoId : u.favourites) {
                Info i = infoById.get(infoId);
                u.favs.add(favourite(infoId, i.title, i.infoTypeId, StubServer.DETAIL_URL, areaName(i), i.sendTime()));
            }
        }
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    Favourite favourite(String keepId, String keepTitle, String keepType, String keepUrl, String keepCity, String keepTime) {
        Favourite f = new Favourite();
        f.id = String.valueOf(nextFavouriteId++);
        f.keepId = keepId;
        f.keepTitle = keepTitle;
        f.keepType = keepType;
        f.keepUrl = keepUrl;
        f.keepCity = keepCity;
        f.keepTime = keepTime;
        return f;
    }

    String areaName(Info i) {
        return cityNames.get(i.areaId);
    }

    /** True when the area id names the info's city or its province. */
    boolean inArea(Info i, String areaId) {
        if (areaId.equals(i.areaId)) {
            return true;
        }
        Province p = provinceOfCity.get(i.areaId);
        return p != null && areaId.equals(p.parentId);
    }

    boolean matches(Info i, Filter f) {
        if (f.infoTypeIds != null && !f.infoTypeIds.isEmpty() && !f.infoTypeIds.contains(i.infoTypeId)) {
            return false;
        }
        if (f.kinds != null && !f.kinds.isEmpty() && !f.kinds.contains(i.kind)) {
            return false;
        }
        if (f.areaIds != null && !f.areaIds.isEmpty()) {
            boolean in = false;
            for (String a : f.areaIds) {
                in |= inArea(i, a);
            }
            if (!in) {
                return false;
            }
        }
        if (f.keywords != null && !f.keywords.isEmpty()) {
            for (String k : f.keywords) {
                if (i.title.contains(k)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    User userByPhone(String phone) {
        for (User u : users) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    User userById(String userId) {
        for (User u : users) {
            if (u.userId.equals(userId)) {
                return u;
            }
        }
        return null;
    }

    User userByToken(String token) {
        for (User u : users) {
            if (u.token != null && u.token.equals(token)) {
                return u;
            }
        }
        return null;
    }

    User addUser(String phone, String password, String linkMan, String gName) {
        int max = 0;
        for (User u : users) {
            max = Math.max(max, Integer.parseInt(u.userId));
        }
        User u = new User();
        u.userId = String.valueOf(max + 1);
        u.phone = phone;
        u.password = password;
        u.linkMan = linkMan;
        u.nickName = linkMan;
        u.gName = gName;
        u.fax = "";
        u.email = "";
        u.webUrl = "";
        u.address = "";
        u.keys = "";
        u.labels = new ArrayList<Filter>();
        u.favourites = new ArrayList<String>();
        u.favs = new ArrayList<Favourite>();
        u.pushSeen = new HashSet<String>();
        users.add(u);
        return u;
    }

    /** Infos newest first. */
    List<Info> newestFirst() {
        List<Info> list = new ArrayList<Info>(infos);
        list.sort((a, b) -> a.daysAgo != b.daysAgo ? Integer.compare(a.daysAgo, b.daysAgo)
                : b.infoId.compareTo(a.infoId));
        return list;
    }
}
