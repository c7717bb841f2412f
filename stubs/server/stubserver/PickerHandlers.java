// Part of the stand-in for the office server: the person pickers — 7001 (the enterprise's department
// tree with its people) and the custom groups ("人员属性") a user keeps: 1603 saves one (new when ID is
// 0, otherwise renamed and given a new member set), 1601 lists the user's own groups and the groups
// other users share, 1605 removes one of the user's own. 1603 sends the share flag as SFGX; 1602 names
// it _SFGX. Seed: "CustomGroups" (groups as kept here).
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PickerHandlers {

    static void register(StubServer s) {
        s.message("7001", PickerHandlers::tree);
        s.message("1601", PickerHandlers::groups);
        s.message("1603", PickerHandlers::saveGroup);
        s.message("1605", PickerHandlers::deleteGroup);
    }

    /** A custom group as kept here. */
    public static class Group {
        public long ID;
        public String EnterpriseCode = "";
        public String Owner = "";
        public String GroupName = "";
        public List<String> UserNames = new ArrayList<>();
        public boolean SFGX;
    }

    /** The groups: the seed's "CustomGroups", then those saved since the last reset. */
    public static class State {
        public final List<Group> groups;
        long lastId;

        public State(Store store) {
            groups = store.seed("CustomGroups", new TypeToken<List<Group>>() { }.getType());
            for (Group g : groups) {
                lastId = Math.max(lastId, g.ID);
            }
        }
    }

    // ---- reply beans (the app's Message_7002 and Message_1602 shapes) ----

    /** One node of 7002: the reply itself, a department (GroupName set) or a person (GroupName ""). */
    static class Msg7002 {
        int GroupID;
        String GroupName = "";
        long ID;
        String UserName = "";
        String RealName = "";
        String Sex = "";
        String Telephone = "";
        String Address = "";
        String Email = "";
        String Post = "";
        String DepartmentName = "";
        List<Msg7002> lstGroup = new ArrayList<>();
        List<Msg7002> lstPerson = new ArrayList<>();
    }

    /** One node of 1602: the reply (groups), a group, or a member of a group's UserList. */
    static class Msg1602 {
        long ID;
        String GroupName = "";
        int Sort_Id;
        List<Msg1602> groups = new ArrayList<>();
        List<Msg1602> UserList = new ArrayList<>();
        String UserName = "";
        String RealName = "";
        boolean _SFGX;
        String UserNames = "";
        boolean IsShare;
    }

    // ---- handlers ----

    /** 7001: the root node "部门根节点" holding the top departments, each with its sub-departments and people. */
    static Object tree(Call c) throws Fault {
        c.user("UserName");
        String code = c.enterprise().EnterpriseCode;
        Msg7002 root = new Msg7002();
        root.GroupName = "部门根节点";
        fill(c.store, code, "0", root);
        Msg7002 r = new Msg7002();
        r.lstGroup.add(root);
        return r;
    }

    /** Adds the departments whose parent is {@code parentId}, in their order, each filled the same way. */
    private static void fill(Store store, String code, String parentId, Msg7002 node) {
        List<Store.Department> children = new ArrayList<>();
        for (Store.Department d : store.departments) {
            if (d.EnterpriseCode.equals(code) && d.ParentID.equals(parentId)) {
                children.add(d);
            }
        }
        children.sort((a, b) -> Integer.compare(a.Sort, b.Sort));
        for (Store.Department d : children) {
            Msg7002 g = new Msg7002();
            g.GroupID = Integer.parseInt(d.ID);
            g.GroupName = d.Name;
            g.DepartmentName = d.Name;
            fill(store, code, d.ID, g);
            for (Store.User u : store.users) {
                if (u.EnterpriseCode.equals(code) && u.DepartId.equals(d.ID)) {
                    Msg7002 p = new Msg7002();
                    p.ID = Long.parseLong(u.ID);
                    p.UserName = u.UserName;
                    p.RealName = u.RealName;
                    p.Sex = u.Sex;
                    p.Telephone = u.Telephone;
                    p.Address = u.Address;
                    p.Email = u.Email;
                    p.Post = u.Post;
                    p.DepartmentName = d.Name;
                    g.lstPerson.add(p);
                }
            }
            node.lstGroup.add(g);
        }
    }

    /** 1601: the user's own groups, then the groups other users of the enterprise share. */
    static Object groups(Call c) throws Fault {
        Store.User me = c.user("UserName");
        State st = c.store.module(State.class, State::new);
        List<Group> listed = new ArrayList<>();
        for (Group g : st.groups) {
            if (g.EnterpriseCode.equals(me.EnterpriseCode) && g.Owner.equals(me.UserName)) {
                listed.add(g);
            }
        }
        for (Group g : st.groups) {
            if (g.EnterpriseCode.equals(me.EnterpriseCode) && !g.Owner.equals(me.UserName) && g.SFGX) {
                listed.add(g);
            }
        }
        Msg1602 r = new Msg1602();
        for (Group g : listed) {
            Msg1602 out = new Msg1602();
            out.ID = g.ID;
            out.GroupName = g.GroupName;
            out.Sort_Id = r.groups.size() + 1;
            out._SFGX = g.SFGX;
            out.IsShare = !g.Owner.equals(me.UserName);
            out.UserNames = String.join(",", g.UserNames);
            for (String name : g.UserNames) {
                Store.User u = c.store.user(g.EnterpriseCode, name);
                if (u == null) {
                    continue;
                }
                Msg1602 m = new Msg1602();
                m.UserName = u.UserName;
                m.RealName = u.RealName;
                out.UserList.add(m);
            }
            r.groups.add(out);
        }
        return r;
    }

    /** 1603: a new group (ID 0) or a change to one of the user's own; UserNames is the whole member set. */
    static Object saveGroup(Call c) throws Fault {
        Store.User me = c.user("UserName");
        State st = c.store.module(State.class, State::new);
        if (c.str("GroupName").trim().isEmpty()) {
            return new Outcome(false, "请填写分组名称");
        }
        List<String> members = new ArrayList<>();
        for (String name : c.str("UserNames").split(",")) {
            Store.User u = c.store.user(me.EnterpriseCode, name.trim());
            if (u != null && !members.contains(u.UserName)) {
                members.add(u.UserName);
            }
        }
        Group g;
        long id = c.content.get("ID").getAsLong();
        if (id == 0) {
            g = new Group();
            g.ID = ++st.lastId;
            g.EnterpriseCode = me.EnterpriseCode;
            g.Owner = me.UserName;
            st.groups.add(g);
        } else {
            g = own(st, me, id);
            if (g == null) {
                return new Outcome(false, "分组不存在或无权修改");
            }
        }
        g.GroupName = c.str("GroupName").trim();
        g.UserNames = members;
        g.SFGX = c.content.get("SFGX").getAsBoolean();
        return new Outcome(true, "");
    }

    /** 1605: removes one of the user's own groups. */
    static Object deleteGroup(Call c) throws Fault {
        Store.User me = c.user("UserName");
        State st = c.store.module(State.class, State::new);
        Group g = own(st, me, c.content.get("ID").getAsLong());
        if (g == null) {
            return new Outcome(false, "分组不存在或无权删除");
        }
        st.groups.remove(g);
        return new Outcome(true, "");
    }

    private static Group own(State st, Store.User me, long id) {
        for (Group g : st.groups) {
            if (g.ID == id && g.Owner.equals(me.UserName) && g.EnterpriseCode.equals(me.EnterpriseCode)) {
                return g;
            }
        }
        return null;
    }
}
