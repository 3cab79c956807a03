package net.zalvovan;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper over com.zalvovan.GooglePlus. It copies every reply into this package's own Result and
 * profile types.
 */
public abstract class GooglePlus {

    private static final String TAG = "GooglePlus";

    /**
     * Holds the value last passed to setAddPlusScope and defaults to false. Because it is public
     * and mutable, writing it directly skips the com.zalvovan setter, and the two settings can
     * then disagree.
     */
    public static boolean ADD_PLUS_SCOPE = false;

    /**
     * Google+ 사용자 프로파일 옵션을 설정한다.
     *
     * @param add 구글 플러스 프로파일의 owner scope 추가 설정
     */
    public static void setAddPlusScope(boolean add) {
        // The local copy is stored before forwarding, so getAddPlusScope answers without asking
        // com.zalvovan.
        ADD_PLUS_SCOPE = add;
        com.zalvovan.GooglePlus.setAddPlusScope(add);
    }

    /**
     * Google+ 사용자 프로파일 옵션을 얻습니다. 기본값은 미추가
     *
     * @return 구글 플러스 프로파일의 owner scope 추가 설정 상태
     */
    public static boolean getAddPlusScope() {
        return ADD_PLUS_SCOPE;
    }

    /**
     * 플레이어 Google Plus 정보
     */
    public static class GooglePlusProfile {

        private String playerID;
        private String googlePlusID;
        private String nickname;
        private String profileImageURL;
        /**
         * gender is always OTHER, because no constructor or setter here changes it.
         */
        private Profile.Gender gender = Profile.Gender.OTHER;

        public GooglePlusProfile() {
        }

        /**
         * player is dereferenced without a null check. googlePlusID takes the Games player ID, and
         * playerID is left unset.
         */
        public GooglePlusProfile(Player player) {
            this.googlePlusID = player.getPlayerId();
            this.nickname = player.getDisplayName();
            this.profileImageURL = player.getIconImageUrl();
        }

        /**
         * Unlike the EveryZalvovan copy, this constructor does copy playerID. A null source
         * leaves every field null, and gender stays OTHER.
         */
        public GooglePlusProfile(com.zalvovan.GooglePlus.GooglePlusProfile googlePlusProfile) {
            if (null != googlePlusProfile) {
                this.googlePlusID = googlePlusProfile.getGooglePlusID();
                this.nickname = googlePlusProfile.getNickname();
                this.profileImageURL = googlePlusProfile.getProfileImageURL();
                this.playerID = googlePlusProfile.getPlayerID();
            }
        }

        public void setPlayerID(String playerID) {
            this.playerID = playerID;
        }

        public String getPlayerID() {
            return playerID;
        }


        public void setGooglePlusID(String googlePlusID) {
            this.googlePlusID = googlePlusID;
        }

        public String getGooglePlusID() {
            return googlePlusID;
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

        public Profile.Gender getGender() {
            return gender;
        }

        /**
         * 오브젝트 정보를 문자열로 반환한다.
         *
         * @return 오브젝트 정보
         */
        @Override
        public String toString() {
            // gender is not included in the output.
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("GooglePlusProfile{");
            stringBuffer.append("playerID=");
            stringBuffer.append(playerID);
            stringBuffer.append(",googlePlusID=");
            stringBuffer.append(googlePlusID);
            stringBuffer.append(",nickname=");
            stringBuffer.append(nickname);
            stringBuffer.append(",profileImageURL=");
            stringBuffer.append(profileImageURL);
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
         * @param result         정보 수신 결과 객체
         * @param googlePlusProfile 내 Google Plus 정보 객체
         */
        void onReceived(Result result, GooglePlusProfile googlePlusProfile);
    }

    /**
     * 내 프로파일 정보를 요청하고 결과 값을 리스너를 통해 받는다.
     *
     * @param listener 내 프로파일 정보를 받을 리스너
     */
    public static void requestMyProfile(final RequestMyProfileListener listener) {
        com.zalvovan.GooglePlus.requestMyProfile(new com.zalvovan.GooglePlus.RequestMyProfileListener() {
            @Override
            public void onReceived(com.zalvovan.Result result, com.zalvovan.GooglePlus.GooglePlusProfile googlePlusProfile) {
                if (null != listener) {
                    // The profile is wrapped even when the source is null, so the listener gets a
                    // non-null object with null fields. A null listener still sends the request.
                    listener.onReceived(new Result(result), new GooglePlusProfile(googlePlusProfile));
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
         * @param result       정보 수신 결과
         * @param appBuddyList 게임을 플레이하는 있는 친구 리스트
         * @param buddyList    게임을 플레이하지 않는 친구 리스트
         */
        void onReceived(Result result, List<GooglePlusProfile> appBuddyList, List<GooglePlusProfile> buddyList);
    }

    /**
     * 친구 정보를 요청하고 결과 값을 리스너를 통해 받는다.
     *
     * @param listener 친구 정보를 받을 리스너
     */
    public static void requestFriends(final RequestFriendsListener listener) {
        com.zalvovan.GooglePlus.requestFriends(new com.zalvovan.GooglePlus.RequestFriendsListener() {
            @Override
            public void onReceived(com.zalvovan.Result result, List<com.zalvovan.GooglePlus.GooglePlusProfile> appBuddyList, List<com.zalvovan.GooglePlus.GooglePlusProfile> buddyList) {
                if (null != listener) {
                    // Both lists are always non-null. A null source list becomes an empty list.
                    // Order is kept, and each entry is a new copy.
                    List<GooglePlus.GooglePlusProfile> appBuddies = new ArrayList<GooglePlus.GooglePlusProfile>();
                    List<GooglePlus.GooglePlusProfile> buddies = new ArrayList<GooglePlus.GooglePlusProfile>();

                    if (null != appBuddyList) {
                        for (com.zalvovan.GooglePlus.GooglePlusProfile googlePlusProfile : appBuddyList) {
                            GooglePlus.GooglePlusProfile appBuddy = new GooglePlus.GooglePlusProfile(googlePlusProfile);
                            appBuddies.add(appBuddy);
                        }
                    }

                    if (null != buddyList) {
                        for (com.zalvovan.GooglePlus.GooglePlusProfile googlePlusProfile : buddyList) {
                            GooglePlus.GooglePlusProfile buddy = new GooglePlus.GooglePlusProfile(googlePlusProfile);
                            buddies.add(buddy);
                        }
                    }

                    listener.onReceived(new Result(result), appBuddies, buddies);
                }
            }
        });
    }

    /**
     * 접속 재개에 관한 힌트 Bundle을 반환한다.
     *
     * @return 내부 재개 힌트 Bundle
     */
    public static Bundle getConnectionHint() {
        // Pass-through that returns whatever com.zalvovan.GooglePlus currently holds.
        return com.zalvovan.GooglePlus.getConnectionHint();
    }

    /**
     * Google Plus GoogleAPIClient를 반환합니다.
     *
     * @return GoogleApiClient
     */
    public static GoogleApiClient getGoogleAPIClient() {
        // Pass-through. This wrapper keeps no client of its own.
        return com.zalvovan.GooglePlus.getGoogleAPIClient();
    }
}
