package hr.obdedor.mobileonebaku.model;

import hr.obdedor.mobileonebaku.dto.UserInfoDTO;

/**
 * The signed-in user: login name, password (hashed, see Utils.hashPassword) and the user data
 * the server returned.
 */
public class UserInfo {

    private String username;
    private String password;
    private UserInfoDTO userInfoDto;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public UserInfoDTO getUserInfoDto() {
        return userInfoDto;
    }

    public void setUserInfoDto(UserInfoDTO userInfoDto) {
        this.userInfoDto = userInfoDto;
    }
}
