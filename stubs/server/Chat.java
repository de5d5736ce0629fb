/*
 * Stand-in for the app's live-room chat server, ws://chat.example:6060/newChatStatus/?user_Id=user_<token>&room_id=<room>:
 * login ack {code:0, action:0}; rooms (joined from room_id and by 2010, left by 2014
 * or on close) with the online count in 2011; messages (2013) broadcast to the room, the sender's copy
 * carrying its msg_uuid as the ack; others told of entries (2012) and exits (2015); live status (2021) sent
 * on entry and whenever the course starts or ends; each live-room member's rank (2041, the longest in the class
 * first) every tick; products the coach shows (2051); small-class room actions (2060-2066) passed on to the room, and the coach's own.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class Chat extends WebSocketServer {
    static final class Member {
        final Backend.User user; String room; long joined;
        Member(Backend.User user) { this.user = user; }
        String sender() { return "user_" + user.id; }
    }

    private final Backend backend;
    private final Map<String, Set<WebSocket>> rooms = new ConcurrentHashMap<>();
    private final Map<String, LinkedList<JSONObject>> history = new ConcurrentHashMap<>();
    private final Map<String, Integer> shownStatus = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception failed;
    private ScheduledExecutorService ticker;

    Chat(Backend backend, InetSocketAddress address) {
        super(address);
        this.backend = backend;
        setReuseAddr(true);
    }

    void begin() {
        start();
        try {
            if (!started.await(10, TimeUnit.SECONDS) || failed != null) throw new IllegalStateException("chat server did not start on " + getAddress(), failed);
        } catch (InterruptedException e) { throw new IllegalStateException(e); }
        ticker = Executors.newSingleThreadScheduledExecutor(r -> { Thread t = new Thread(r, "stub-chat-status"); t.setDaemon(true); return t; });
        ticker.scheduleWithFixedDelay(this::tick, 2, 2, TimeUnit.SECONDS);
    }

    void end() {
        if (ticker != null) ticker.shutdownNow();
        try { stop(1000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    int online(String room) { Set<WebSocket> s = rooms.get(room); return s == null ? 0 : s.size(); }

    List<Long> members(String room) {
        List<Long> ids = new ArrayList<>();
        Set<WebSocket> s = rooms.get(room);
        if (s != null) for (WebSocket c : s) { Member m = c.getAttachment(); if (m != null) ids.add(m.user.id); }
        return ids;
    }

    @Override public void onStart() { started.countDown(); }

    @Override public void onOpen(WebSocket c, ClientHandshake handshake) {
        String res = handshake.getResourceDescriptor();
        Map<String, String> q = StubServer.query(res.contains("?") ? res.substring(res.indexOf('?') + 1) : "");
        String id = q.containsKey("user_Id") ? q.get("user_Id") : "";
        Backend.User user = res.startsWith("/newChatStatus") ? backend.userByToken(id.startsWith("user_") ? id.substring(5) : id) : null;
        if (user == null) { c.close(1008, "unauthorized"); return; }
        Member me = new Member(user);
        c.setAttachment(me);
        c.send(Backend.o("code", 0, "action", 0, "msg", "login").toJSONString());
        String room = q.get("room_id");
        if (room != null && !room.isEmpty()) join(c, me, room, null);
    }

    @Override public void onMessage(WebSocket c, String text) {
        Member me = c.getAttachment();
        JSONObject m = JSON.parseObject(text);
        if (me == null || m == null) return;
        int action = m.getIntValue("action");
        String uuid = m.getString("msg_uuid");
        if (action == 2010) {
            join(c, me, m.getString("chat_room"), uuid);
        } else if (action == 2014) {
            leave(c, me);
            c.send(frame(action, Backend.o("msg_uuid", uuid)).toJSONString());
        } else if (action == 2013 && me.room != null) {
            JSONObject msg = Backend.o("name", m.getString("name"), "action", 2013,
                    "message_id", m.containsKey("message_Id") ? m.getString("message_Id") : UUID.randomUUID().toString(),
                    "icon", m.getString("icon"), "message", m.getString("message"), "sender_id", me.sender(),
                    "is_leave_message", m.getIntValue("is_leave_message"), "is_ban", 0, "created_at", Backend.time(System.currentTimeMillis()));
            LinkedList<JSONObject> h = history.computeIfAbsent(me.room, k -> new LinkedList<>());
            synchronized (h) { h.add(msg); if (h.size() > 20) h.removeFirst(); }
            JSONObject own = new JSONObject(true);
            own.putAll(msg);
            own.put("msg_uuid", uuid);
            c.send(frame(2013, own).toJSONString());
            broadcast(me.room, c, frame(2013, msg));
        } else if (action >= 2060 && action <= 2066 && me.room != null) {
            m.put("user_id", me.user.id);
            JSONObject f = frame(action, m);
            broadcast(me.room, null, f);
        } else {
            c.send(frame(action, Backend.o("msg_uuid", uuid)).toJSONString());
        }
    }

    @Override public void onClose(WebSocket c, int code, String reason, boolean remote) {
        Member me = c.getAttachment();
        if (me != null) leave(c, me);
    }

    @Override public void onError(WebSocket c, Exception e) {
        if (c == null && started.getCount() > 0) { failed = e; started.countDown(); }
        else if (c == null) e.printStackTrace();
    }

    private void join(WebSocket c, Member me, String room, String uuid) {
        boolean already = room != null && room.equals(me.room);
        if (room == null || (already && uuid == null)) return;
        if (me.room != null && !already) leave(c, me);
        if (!already) me.joined = System.currentTimeMillis();
        me.room = room;
        rooms.computeIfAbsent(room, k -> ConcurrentHashMap.newKeySet()).add(c);
        JSONArray list = new JSONArray();
        LinkedList<JSONObject> h = history.get(room);
        if (h != null) synchronized (h) { list.addAll(h); }
        JSONObject connected = frame(2011, null);
        connected.put("message_list", list);
        connected.put("user_nums", online(room));
        c.send(connected.toJSONString());
        if (uuid != null) c.send(frame(2010, Backend.o("msg_uuid", uuid)).toJSONString());
        if (!already) {
            JSONObject entered = frame(2012, person(me, 2012));
            entered.put("user_nums", online(room));
            broadcast(room, c, entered);
        }
        int status = backend.liveStatus(room);
        if (status >= 0) c.send(frame(2021, Backend.o("action", 2021, "room_number", room, "status", status)).toJSONString());
    }

    private void leave(WebSocket c, Member me) {
        String room = me.room;
        if (room == null) return;
        me.room = null;
        Set<WebSocket> s = rooms.get(room);
        if (s == null || !s.remove(c)) return;
        JSONObject left = frame(2015, person(me, 2015));
        left.put("user_nums", online(room));
        broadcast(room, c, left);
    }

    /** Sends 2021 to a room when its course has started or ended since the last look. */
    private void tick() {
        for (String room : rooms.keySet()) {
            int status = backend.liveStatus(room);
            Integer shown = shownStatus.put(room, status);
            if (shown != null && shown != status) broadcast(room, null, frame(2021, Backend.o("action", 2021, "room_number", room, "status", status)));
            if (room.startsWith("room_")) rank(room);
        }
    }

    /** Sends each member of a live room its rank (2041): the longest in the class first, times in minutes. */
    private void rank(String room) {
        Set<WebSocket> s = rooms.get(room);
        if (s == null) return;
        List<WebSocket> order = new ArrayList<>();
        for (WebSocket c : s) if (c.getAttachment() != null && c.isOpen()) order.add(c);
        order.sort(Comparator.comparingLong(c -> ((Member) c.getAttachment()).joined));
        long now = System.currentTimeMillis();
        for (WebSocket to : order) {
            JSONArray list = new JSONArray();
            for (WebSocket c : order) {
                Member m = c.getAttachment();
                list.add(Backend.o("self", c == to ? 1 : 0, "total_time", (now - m.joined) / 60000, "sender_id", m.sender(), "user_id", m.user.id,
                        "name", m.user.profile.getString("name"), "head_img", m.user.profile.getString("head_img_url")));
            }
            Member me = to.getAttachment();
            to.send(Backend.o("code", 0, "action", 2041, "rank", order.indexOf(to) + 1, "total", order.size(),
                    "total_time", (now - me.joined) / 60000, "message_list", list).toJSONString());
        }
    }

    /** The coach shows a product in the room's class: 2051 with {product_id, show_duration} as a JSON text in "message". */
    void showProduct(String room, String productId, long seconds) {
        broadcast(room, null, Backend.o("code", 0, "action", 2051, "message", Backend.o("product_id", productId, "show_duration", seconds).toJSONString()));
    }

    /** The coach's small-class message to a room: the action (2060-2066) with its fields, user_id naming the user it is about. */
    void coachMessage(String room, int action, JSONObject fields) {
        broadcast(room, null, frame(action, fields));
    }

    /** Drops every connection without a closing handshake, as a failing network does. */
    void dropAll() {
        for (WebSocket c : getConnections()) c.closeConnection(1006, "dropped");
    }

    private void broadcast(String room, WebSocket except, JSONObject frame) {
        Set<WebSocket> s = rooms.get(room);
        if (s == null) return;
        String text = frame.toJSONString();
        for (WebSocket c : s) if (c != except && c.isOpen()) c.send(text);
    }

    private static JSONObject person(Member me, int action) {
        return Backend.o("name", me.user.profile.getString("name"), "action", action, "icon", me.user.profile.getString("head_img_url"),
                "sender_id", me.sender(), "message", "", "is_leave_message", 0, "is_ban", 0);
    }

    private static JSONObject frame(int action, JSONObject item) {
        JSONArray list = new JSONArray();
        if (item != null) list.add(item);
        return Backend.o("code", 0, "action", action, "message_list", list);
    }

}
