package net.zalvovan;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Wrapper over com.zalvovan.EveryZalvovan. It copies every reply into this package's own Result
 * and profile types before handing it to the caller.
 */
public abstract class EveryZalvovan {

    private static final String TAG = "EveryZalvovan";

    /**
     * 플레이어 EveryZalvovan 정보
     */
    public static class EveryZalvovanProfile {

        private String playerID;
        private String everyZalvovanID;
        private String nickname;
        private String statusMessage;
        private String profileImageURL;
        private String profileThumbnailImageURL;

        public EveryZalvovanProfile() {

        }

        /**
         * The JSON keys differ from the field names: "cn" fills everyZalvovanID and
         * "introduceText" fills statusMessage. optString turns a missing key into an empty string,
         * not null. A null json leaves every field null. playerID is never set here. The whole
         * JSON is logged at verbose level.
         */
        public EveryZalvovanProfile(JSONObject json) {
            if (json != null) {
                Log.v(TAG, "json = " + json);

                everyZalvovanID = json.optString("cn");
                nickname = json.optString("nickname");
                statusMessage = json.optString("introduceText");
                profileImageURL = json.optString("profileImage");
                profileThumbnailImageURL = json.optString("profileThumbnailImage");
            }
        }

        /**
         * A null profile leaves every field null. playerID is not copied, so profiles built here
         * keep a null playerID until setPlayerID is called.
         */
        public EveryZalvovanProfile (com.zalvovan.EveryZalvovan.EveryZalvovanProfile profile){
            if ( profile != null ) {
                everyZalvovanID = profile.getEveryZalvovanID();
                nickname = profile.getNickname();
                statusMessage = profile.getStatusMessage();
                profileImageURL = profile.getProfileImageURL();
                profileThumbnailImageURL = profile.getProfileThumbnailImageURL();
            }
        }

        public void setPlayerID(String playerID) {
            this.playerID = playerID;
        }

        public String getPlayerID() {
            return playerID;
        }

        public void setEveryZalvovanID(String everyZalvovanID) {
            this.everyZalvovanID = everyZalvovanID;
        }

        public String getEveryZalvovanID() {
            return everyZalvovanID;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getNickname() {
            return nickname;
        }

        public void setProfileImageURL(String imageURL) {
            this.profileImageURL = imageURL;
        }

        public String getProfileImageURL() {
            return profileImageURL;
        }

        public void setProfileThumbnailImageURL(String imageURL) {
            this.profileThumbnailImageURL = imageURL;
        }

        public String getProfileThumbnailImageURL() {
            return profileThumbnailImageURL;
        }

        public void setStatusMessage(String statusMessage) {
            this.statusMessage = statusMessage;
        }

        public String getStatusMessage() {
            return statusMessage;
        }

        /**
         * 오브젝트 정보를 문자열로 반환한다.
         *
         * @return 오브젝트 정보
         */
        @Override
        public String toString() {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("EveryZalvovanProfile{");
            stringBuffer.append("playerID=");
            stringBuffer.append(playerID);
            stringBuffer.append(",everyZalvovanID=");
            stringBuffer.append(everyZalvovanID);
            stringBuffer.append(",nickname=");
            stringBuffer.append(nickname);
            stringBuffer.append(",profileImageURL=");
            stringBuffer.append(profileImageURL);
            stringBuffer.append(",profileThumbnailImageURL=");
            stringBuffer.append(profileThumbnailImageURL);
            stringBuffer.append(",statusMessage=");
            stringBuffer.append(statusMessage);
            stringBuffer.append("}");
            return stringBuffer.toString();
        }
    }

    /**
     * 내 프로파일 정보 수신 결과 처리 리스너
     */
    public interface RequestMyProfileListener {
        /**
         * 내 프로파일 정보 수신 후 호출된다.
         *
         * @param result 정보 수신 결과 객체
         * @param profile 내 EveryZalvovan 정보 객체
         */
        void onReceived(Result result, EveryZalvovanProfile profile);
    }

    /**
     * 내 프로파일 정보를 요청하고 결과 값을 리스너를 통해 받는다.
     *
     * @param listener 내 프로파일 정보를 받을 리스너
     */
    public static void requestMyProfile(final RequestMyProfileListener listener) {
        // The listener is checked only when the reply arrives. A null listener still sends the
        // request, and the answer is dropped.
        com.zalvovan.EveryZalvovan.requestMyProfile(new com.zalvovan.EveryZalvovan.RequestMyProfileListener() {
            @Override
            public void onReceived(com.zalvovan.Result result, com.zalvovan.EveryZalvovan.EveryZalvovanProfile profile) {
                if (null != listener) {
                    // The profile is wrapped even when the source profile is null. The listener
                    // then gets a non-null object whose fields are all null.
                    listener.onReceived(new Result(result), new EveryZalvovanProfile(profile));
                }
            }
        });
    }

    /**
     * 친구 정보 수신 결과 처리 리스너
     */
    public interface RequestFriendsListener {
        /**
         * 친구 정보 수신 후 호출된다.
         *
         * @param result 정보 수신 결과
         * @param appBuddyList 게임을 플레이하는 있는 친구 리스트
         * @param buddyList 게임을 플레이하지 않는 친구 리스트
         */
        void onReceived(Result result, List<EveryZalvovanProfile> appBuddyList, List<EveryZalvovanProfile> buddyList);
    }

    /**
     * 친구 정보를 요청하고 결과 값을 리스너를 통해 받는다.
     *
     * @param listener 친구 정보를 받을 리스너
     */
    public static void requestFriends(final RequestFriendsListener listener) {
        com.zalvovan.EveryZalvovan.requestFriends(new com.zalvovan.EveryZalvovan.RequestFriendsListener() {
            @Override
            public void onReceived(com.zalvovan.Result result, List<com.zalvovan.EveryZalvovan.EveryZalvovanProfile> appBuddyList, List<com.zalvovan.EveryZalvovan.EveryZalvovanProfile> buddyList) {
                if ( null != listener ) {
                    // Both lists are always non-null. A null source list becomes an empty list.
                    // Order is kept, and each entry is a new object, so changing it does not touch
                    // the source profile.
                    List<EveryZalvovan.EveryZalvovanProfile> appBuddies = new ArrayList<EveryZalvovan.EveryZalvovanProfile>();
                    List<EveryZalvovan.EveryZalvovanProfile> buddies = new ArrayList<EveryZalvovan.EveryZalvovanProfile>();

                    if ( null != appBuddyList ) {
                        for ( com.zalvovan.EveryZalvovan.EveryZalvovanProfile everyZalvovanProfile : appBuddyList ){
                            EveryZalvovan.EveryZalvovanProfile appBuddy = new EveryZalvovan.EveryZalvovanProfile(everyZalvovanProfile);
                            appBuddies.add(appBuddy);
                        }
                    }

                    if ( null != buddyList ) {
                        for ( com.zalvovan.EveryZalvovan.EveryZalvovanProfile everyZalvovanProfile : buddyList ){
                            EveryZalvovan.EveryZalvovanProfile buddy = new EveryZalvovan.EveryZalvovanProfile(everyZalvovanProfile);
                            buddies.add(buddy);
                        }
                    }

                    listener.onReceived(new Result(result), appBuddies, buddies);
                }
            }
        });
    }
}
