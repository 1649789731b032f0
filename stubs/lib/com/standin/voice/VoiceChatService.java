// Stand-in for an outside voice chat service (no served package provides one). It keeps signed-in
// clients, chat rooms and voice messages with their audio bytes in this process's memory and delivers
// each message to the other members of its room. It has no speech recogniser and says so.
package com.standin.voice;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class VoiceChatService {

    public static final int OK = 0;
    public static final int ERR_BAD_LOGIN = 1001;
    public static final int ERR_NOT_LOGGED_IN = 1002;
    public static final int ERR_NOT_IN_ROOM = 1003;
    public static final int ERR_NO_SUCH_MESSAGE = 1004;
    public static final int ERR_NO_RECOGNISER = 1005;

    private static final VoiceChatService INSTANCE = new VoiceChatService();

    private final Map<String, Set<Client>> rooms = new HashMap<>();
    private final Map<Long, Message> messages = new HashMap<>();
    private long lastId;

    public static VoiceChatService get() {
        return INSTANCE;
    }

    public Client connect(Listener listener) {
        return new Client(listener);
    }

    public interface Listener {
        /** A message another member sent to the client's room; called on the main thread. */
        void onMessage(Message message);
    }

    public static final class Message {
        public final long id;
        public final String roomId;
        public final String senderId;
        public final String extraText;
        public final int seconds;
        public final long sendTime;
        private final byte[] audio;

        Message(long id, String roomId, String senderId, String extraText, int seconds, byte[] audio) {
            this.id = id;
            this.roomId = roomId;
            this.senderId = senderId;
            this.extraText = extraText;
            this.seconds = seconds;
            this.sendTime = System.currentTimeMillis();
            this.audio = audio;
        }

        public byte[] getAudio() {
            return audio.clone();
        }
    }

    /** A request's answer: code OK with its message (and text for speech), or an error code and why. */
    public static final class Reply {
        public final int code;
        public final Message message;
        public final String text;

        Reply(int code, Message message, String text) {
            this.code = code;
            this.message = message;
            this.text = text;
        }
    }

    public final class Client {
        private final Listener listener;
        private String userId;
        private String roomId;

        private Client(Listener listener) {
            this.listener = listener;
        }

        public int login(String userId, String userSign) {
            synchronized (VoiceChatService.this) {
                if (userId == null || userId.isEmpty() || userSign == null || userSign.isEmpty()) {
                    return ERR_BAD_LOGIN;
                }
                logout();
                this.userId = userId;
                return OK;
            }
        }

        public void logout() {
            synchronized (VoiceChatService.this) {
                if (roomId != null) {
                    leaveRoom(roomId);
                }
                userId = null;
            }
        }

        /** A client is in one room at a time: joining another leaves the current one. */
        public int joinRoom(String room) {
            synchronized (VoiceChatService.this) {
                if (userId == null) {
                    return ERR_NOT_LOGGED_IN;
                }
                if (roomId != null) {
                    leaveRoom(roomId);
                }
                Set<Client> members = rooms.get(room);
                if (members == null) {
                    members = new LinkedHashSet<>();
                    rooms.put(room, members);
                }
                members.add(this);
                roomId = room;
                return OK;
            }
        }

        public int leaveRoom(String room) {
            synchronized (VoiceChatService.this) {
                if (roomId == null || !roomId.equals(room)) {
                    return ERR_NOT_IN_ROOM;
                }
                Set<Client> members = rooms.get(room);
                members.remove(this);
                if (members.isEmpty()) {
                    rooms.remove(room);
                }
                roomId = null;
                return OK;
            }
        }

        public Reply send(byte[] audio, int seconds, String extraText) {
            synchronized (VoiceChatService.this) {
                if (userId == null) {
                    return new Reply(ERR_NOT_LOGGED_IN, null, null);
                }
                if (roomId == null) {
                    return new Reply(ERR_NOT_IN_ROOM, null, null);
                }
                Message message = new Message(++lastId, roomId, userId, extraText, seconds, audio.clone());
                messages.put(message.id, message);
                Handler main = new Handler(Looper.getMainLooper());
                for (Client member : rooms.get(roomId)) {
                    if (member != this) {
                        main.post(() -> member.listener.onMessage(message));
                    }
                }
                return new Reply(OK, message, null);
            }
        }

        public Reply fetch(long msgId) {
            synchronized (VoiceChatService.this) {
                if (userId == null) {
                    return new Reply(ERR_NOT_LOGGED_IN, null, null);
                }
                Message message = messages.get(msgId);
                return new Reply(message == null ? ERR_NO_SUCH_MESSAGE : OK, message, null);
            }
        }

        public Reply speechToText(long msgId) {
            Reply found = fetch(msgId);
            if (found.code != OK) {
                return found;
            }
            return new Reply(ERR_NO_RECOGNISER, found.message, "");
        }
    }
}
