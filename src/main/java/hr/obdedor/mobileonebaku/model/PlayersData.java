package hr.obdedor.mobileonebaku.model;

import java.util.UUID;

/**
 * Player details keyed by ids 11, 12, 21 and 22. Any other id is ignored by the setters and gets a
 * default from the getters.
 */
public class PlayersData {

    //First name of player 11
    private String player11FirstName = "";

    //Last name of player 11.
    private String player11LastName = "";

    //First name of player 12.
    private String player12FirstName = "";

    //Last name of player 12.
    private String player12LastName = "";

    //First name of player 21.
    private String player21FirstName = "";

    //Last name of player 21.
    private String player21LastName = "";

    //First name of player 22.
    private String player22FirstName = "";

    //Last name of player 22.
    private String player22LastName = "";

    //Country of player 11
    private String player11Country = "";

    //Country of player 12
    private String player12Country = "";

    //Country of player 21
    private String player21Country = "";

    //Country of player 22
    private String player22Country = "";

    //Name of club that player 11 represents
    private String player11Club = "";

    //Name of club that player 12 represents
    private String player12Club = "";

    //Name of club that player 21 represents
    private String player21Club = "";

    //Name of club that player 22 represents
    private String player22Club = "";

    //Gender of player 11
    private int player11Gender = 1;

    //Gender of player 12
    private int player12Gender = 1;

    //Gender of player 21
    private int player21Gender = 1;

    //Gender of player 22
    private int player22Gender = 1;

    //Status of player 11
    private String player11Status = "";

    //Status of player 21
    private String player21Status = "";

    //ID of player 11
    private UUID player11Id = UUID.randomUUID();

    //ID of player 21
    private UUID player21Id = UUID.randomUUID();

    //ID of player 12
    private UUID player12Id = UUID.randomUUID();

    //ID of player 22
    private UUID player22Id = UUID.randomUUID();

    /**
     * Short names start empty like the other text fields.
     */
    private String player11ShortName = "";
    private String player12ShortName = "";
    private String player21ShortName = "";
    private String player22ShortName = "";

    public PlayersData() {}

    /**
     * Returns a fixed label, not any stored name.
     */
    public String getPlayer1Name() {
        return "player1";
    }

    /**
     * Returns a fixed label, not any stored name.
     */
    public String getPlayer2Name() {
        return "player2";
    }

    public String getPlayer11FirstName() {
        return player11FirstName;
    }

    public void setPlayer11FirstName(String player11FirstName) {
        this.player11FirstName = player11FirstName;
    }

    public String getPlayer11LastName() {
        return player11LastName;
    }

    public void setPlayer11LastName(String player11LastName) {
        this.player11LastName = player11LastName;
    }

    public String getPlayer12FirstName() {
        return player12FirstName;
    }

    public void setPlayer12FirstName(String player12FirstName) {
        this.player12FirstName = player12FirstName;
    }

    public String getPlayer12LastName() {
        return player12LastName;
    }

    public void setPlayer12LastName(String player12LastName) {
        this.player12LastName = player12LastName;
    }

    public String getPlayer21FirstName() {
        return player21FirstName;
    }

    public void setPlayer21FirstName(String player21FirstName) {
        this.player21FirstName = player21FirstName;
    }

    public String getPlayer21LastName() {
        return player21LastName;
    }

    public void setPlayer21LastName(String player21LastName) {
        this.player21LastName = player21LastName;
    }

    public String getPlayer22FirstName() {
        return player22FirstName;
    }

    public void setPlayer22FirstName(String player22FirstName) {
        this.player22FirstName = player22FirstName;
    }

    public String getPlayer22LastName() {
        return player22LastName;
    }

    public void setPlayer22LastName(String player22LastName) {
        this.player22LastName = player22LastName;
    }

    public String getPlayer11Country() {
        return player11Country;
    }

    public void setPlayer11Country(String player11Country) {
        this.player11Country = player11Country;
    }

    public String getPlayer12Country() {
        return player12Country;
    }

    public void setPlayer12Country(String player12Country) {
        this.player12Country = player12Country;
    }

    public String getPlayer21Country() {
        return player21Country;
    }

    public void setPlayer21Country(String player21Country) {
        this.player21Country = player21Country;
    }

    public String getPlayer22Country() {
        return player22Country;
    }

    public void setPlayer22Country(String player22Country) {
        this.player22Country = player22Country;
    }

    public String getPlayer11Club() {
        return player11Club;
    }

    public void setPlayer11Club(String player11Club) {
        this.player11Club = player11Club;
    }

    public String getPlayer12Club() {
        return player12Club;
    }

    public void setPlayer12Club(String player12Club) {
        this.player12Club = player12Club;
    }

    public String getPlayer21Club() {
        return player21Club;
    }

    public void setPlayer21Club(String player21Club) {
        this.player21Club = player21Club;
    }

    public String getPlayer22Club() {
        return player22Club;
    }

    public void setPlayer22Club(String player22Club) {
        this.player22Club = player22Club;
    }

    public int getPlayer11Gender() {
        return player11Gender;
    }

    public void setPlayer11Gender(int player11Gender) {
        this.player11Gender = player11Gender;
    }

    public int getPlayer12Gender() {
        return player12Gender;
    }

    public void setPlayer12Gender(int player12Gender) {
        this.player12Gender = player12Gender;
    }

    public int getPlayer21Gender() {
        return player21Gender;
    }

    public void setPlayer21Gender(int player21Gender) {
        this.player21Gender = player21Gender;
    }

    public int getPlayer22Gender() {
        return player22Gender;
    }

    public void setPlayer22Gender(int player22Gender) {
        this.player22Gender = player22Gender;
    }

    /**
     * Status is kept only for players 11 and 21, so 12, 22 and unknown ids give an empty string.
     */
    public String getPlayerStatus(int playerId) {
        return playerId == 11 ? player11Status
                : playerId == 21 ? player21Status : "";
    }

    public String getPlayer11Status() {
        return player11Status;
    }

    public void setPlayer11Status(String player11Status) {
        this.player11Status = player11Status;
    }

    public String getPlayer21Status() {
        return player21Status;
    }

    public void setPlayer21Status(String player21Status) {
        this.player21Status = player21Status;
    }

    /**
     * Gets gender of specific player.
     *
     * @param playerId Id that identifies player
     * @return Gender of the player that has been identified, or -1 if there is no player
     * with specified id.
     */
    public int getPlayerGender(int playerId) {
        // Genders start at 1, so -1 appears only for an unknown id.
        return playerId == 11 ? player11Gender
                : playerId == 12 ? player12Gender
                : playerId == 21 ? player21Gender
                : playerId == 22 ? player22Gender
                : -1;
    }

    /**
     * Gets id of the player, null if there is no player with specified id.
     *
     * @param playerId Specified id of player
     * @return String value of UUID representing players id, or null if
     * there is no player with specified id.
     */
    public String getPlayerId(int playerId) {
        // Unlike the other lookups this returns null, not an empty string, for unknown ids. It
        // also returns null when the matching UUID field was set to null. The ids start as random
        // UUIDs, so it is non-null until then.
        return playerId == 11 && player11Id != null ? player11Id.toString()
                : playerId == 12 && player12Id != null ? player12Id.toString()
                : playerId == 21 && player21Id != null ? player21Id.toString()
                : playerId == 22 && player22Id != null ? player22Id.toString()
                : null;
    }

    /**
     * Gets first name of the player.
     *
     * @param playerId Id that player is identified with
     * @return First name of the player with the specified id,
     * or empty string if there is no player with specified id.
     */
    public String getPlayerFirstName(int playerId) {
        // Names start empty, so a known player with no name set also gives an empty string.
        return playerId == 11 ? player11FirstName
                : playerId == 12 ? player12FirstName
                : playerId == 21 ? player21FirstName
                : playerId == 22 ? player22FirstName
                : "";
    }

    /**
     * Gets last name of the player.
     *
     * @param playerId Id that player is identified with
     * @return last name of the player with the specified id,
     * or empty string if there is no player with specified id.
     */
    public String getPlayerLastName(int playerId) {
        return playerId == 11 ? player11LastName
                : playerId == 12 ? player12LastName
                : playerId == 21 ? player21LastName
                : playerId == 22 ? player22LastName
                : "";
    }

    /**
     * Gets club name that player with specified player id represents.
     *
     * @param playerId Id that player is identified with.
     * @return club name that player with the specified id represents,
     * or empty string if there is no player with specified id.
     */
    public String getPlayerClub(int playerId) {
        return playerId == 11 ? player11Club
                : playerId == 12 ? player12Club
                : playerId == 21 ? player21Club
                : playerId == 22 ? player22Club
                : "";
    }

    /**
     * Gets country name that player with specified player id is from.
     *
     * @param playerId Id that player is identified with.
     * @return country name that player with specified id is from,
     * or empty string if there is no player with specified id.
     */
    public String getPlayerCountry(int playerId) {
        return playerId == 11 ? player11Country
                : playerId == 12 ? player12Country
                : playerId == 21 ? player21Country
                : playerId == 22 ? player22Country
                : "";
    }

    /**
     * Should only be used for singles players.
     *
     * @param playerId The id that player is identified with
     * @param status   The status (coaching, penalty, injury etc. - usual stoppages)
     */
    public void setPlayerStatus(int playerId, String status) {
        // Ids 12 and 22 are silently ignored because only 11 and 21 have a status field.
        if (playerId == 11) {
            player11Status = status;
        } else if (playerId == 21) {
            player21Status = status;
        }
    }

    /**
     * An unknown id changes nothing and reports nothing.
     */
    public void setPlayerFirstName(int playerId, String first) {
        if (playerId == 11) {
            player11FirstName = first;
        } else if (playerId == 12) {
            player12FirstName = first;
        } else if (playerId == 21) {
            player21FirstName = first;
        } else if (playerId == 22) {
            player22FirstName = first;
        }
    }

    /**
     * An unknown id changes nothing and reports nothing.
     */
    public void setPlayerLastName(int playerId, String last) {
        if (playerId == 11) {
            player11LastName = last;
        } else if (playerId == 12) {
            player12LastName = last;
        } else if (playerId == 21) {
            player21LastName = last;
        } else if (playerId == 22) {
            player22LastName = last;
        }
    }

    /**
     * An unknown id changes nothing and reports nothing.
     */
    public void setPlayerClub(int playerId, String club) {
        if (playerId == 11) {
            player11Club = club;
        } else if (playerId == 12) {
            player12Club = club;
        } else if (playerId == 21) {
            player21Club = club;
        } else if (playerId == 22) {
            player22Club = club;
        }
    }

    /**
     * An unknown id changes nothing and reports nothing.
     */
    public void setPlayerCountry(int playerId, String country) {
        if (playerId == 11) {
            player11Country = country;
        } else if (playerId == 12) {
            player12Country = country;
        } else if (playerId == 21) {
            player21Country = country;
        } else if (playerId == 22) {
            player22Country = country;
        }
    }

    /**
     * An unknown id changes nothing and reports nothing.
     */
    public void setPlayerGender(int playerId, int gender) {
        if (playerId == 11) {
            player11Gender = gender;
        } else if (playerId == 12) {
            player12Gender = gender;
        } else if (playerId == 21) {
            player21Gender = gender;
        } else if (playerId == 22) {
            player22Gender = gender;
        }
    }

    public UUID getPlayer11Id() {
        return player11Id;
    }

    public void setPlayer11Id(UUID player11Id) {
        this.player11Id = player11Id;
    }

    public UUID getPlayer12Id() {
        return player12Id;
    }

    public void setPlayer12Id(UUID player12Id) {
        this.player12Id = player12Id;
    }

    public UUID getPlayer21Id() {
        return player21Id;
    }

    public void setPlayer21Id(UUID player21Id) {
        this.player21Id = player21Id;
    }

    public UUID getPlayer22Id() {
        return player22Id;
    }

    public void setPlayer22Id(UUID player22Id) {
        this.player22Id = player22Id;
    }

    /**
     * A null or malformed string leaves the current id in place, because the exception is
     * swallowed before any field is assigned. An unknown player id is also ignored.
     */
    public void setPlayerId(int playerId, String playerIdStringValue) {
        UUID playerUid;
        try {
            if (playerIdStringValue != null) {
                //throws IllegalArgumentException if string is not derived from UUID
                playerUid = UUID.fromString(playerIdStringValue);

                if (playerId == 11) {
                    player11Id = playerUid;
                } else if (playerId == 12) {
                    player12Id = playerUid;
                } else if (playerId == 21) {
                    player21Id = playerUid;
                } else if (playerId == 22) {
                    player22Id = playerUid;
                }
            }
        } catch (NullPointerException | IllegalArgumentException e) {
        }
    }

    /**
     * An unknown id changes nothing and reports nothing.
     */
    public void setPlayerShortName(int playerId, String shortName) {
        if (playerId == 11) {
            player11ShortName = shortName;
        } else if (playerId == 12) {
            player12ShortName = shortName;
        } else if (playerId == 21) {
            player21ShortName = shortName;
        } else if (playerId == 22) {
            player22ShortName = shortName;
        }
    }

    public String getPlayer11ShortName() {
        return player11ShortName;
    }

    public void setPlayer11ShortName(String player11ShortName) {
        this.player11ShortName = player11ShortName;
    }

    public String getPlayer12ShortName() {
        return player12ShortName;
    }

    public void setPlayer12ShortName(String player12ShortName) {
        this.player12ShortName = player12ShortName;
    }

    public String getPlayer21ShortName() {
        return player21ShortName;
    }

    public void setPlayer21ShortName(String player21ShortName) {
        this.player21ShortName = player21ShortName;
    }

    public String getPlayer22ShortName() {
        return player22ShortName;
    }

    public void setPlayer22ShortName(String player22ShortName) {
        this.player22ShortName = player22ShortName;
    }

    /**
     * Gives an empty string for an unknown id, or when no short name was set.
     */
    public String getPlayerShortName(int playerId) {
        return playerId == 11 ? player11ShortName
                : playerId == 12 ? player12ShortName
                : playerId == 21 ? player21ShortName
                : playerId == 22 ? player22ShortName
                : "";
    }
}
