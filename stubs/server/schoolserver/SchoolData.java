// Stand-in for the school's REST server (not served): the shapes of stubs/server/school-data.json
// as Gson reads them, and the user and message records the server keeps and sends back.
package schoolserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * school-data.json. Field names are the JSON keys, and the reply records use the keys that the
 * app's entities read (User, Person, Child, School, MessageItem, Ad, Area).
 */
class SchoolData {
    List<String> grades;
    List<District> schools;
    List<Category> categories;
    List<Article> articles;
    Map<String, List<Ad>> banners;
    List<Booking> bookings;
    List<Message> messages;
    List<SeedUser> users;
    Map<String, Page> pages;

    /** An Area with its schools under "school". */
    static class District {
        String id, name;
        List<SchoolItem> school;
    }

    static class SchoolItem {
        String id, name, district_id;
    }

    static class Category {
        String id, name;
    }

    static class Article {
        String id, title, createtime, cover_path_1, category, content;
        int recommended;
    }

    static class Ad {
        String name, link, banner_path;
        int needlogin;
    }

    /** A booking code that signs once at the sign screen whose perm equals type. */
    static class Booking {
        String code, type, title;
    }

    static class Page {
        String title, content;
    }

    /** A message; the data file's entries are copied to each new user. is_read: 1 unread, 2 read. */
    static class Message {
        int id;
        String content, create_time;
        int is_read;
    }

    static class User {
        String id, mobile, head_pic;
        Person person;
    }

    /** A user listed in the data file, present from the start. */
    static class SeedUser extends User {
        String password;
    }

    static class Person {
        String name, sex, mobile, id_number, company;
        Integer is_party;
        int is_teacher;
        String school_id;
        Named school;
        List<Child> children = new ArrayList<Child>();
    }

    static class Child {
        String name, sex, age;
        Integer grade;
        String school_id;
        Named school;
    }

    static class Named {
        String name;

        Named(String name) {
            this.name = name;
        }
    }
}
