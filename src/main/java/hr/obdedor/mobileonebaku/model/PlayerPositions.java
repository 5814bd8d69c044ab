package hr.obdedor.mobileonebaku.model;

/**
 * Court positions of the four player slots, plus which player serves and which receives.
 */
public class PlayerPositions {

    //Player 11 is defined as a player that starts the match as the one on the side of the court where first set will begin.
    // Player 12 is defined as a player that is in the same team as player 11, and is the second person who plays on the
    // side of the court where player 11 plays.
    private int player11Position;
    private int player12Position;

    // Player 22 is defined as a player that is in the same team as player 21, and is the second person who plays on the
    // side of the court where player 21 plays.
    private int player21Position;
    private int player22Position;

    //Value of player that is the server at the moment
    private int server;

    //Value of player that is the receiver at the moment
    private int receiver;

    /**
     * All six values stay 0 until set, so callers see 0 before positions are known.
     */
    public PlayerPositions() {
    }

    /**
     * Six same-typed ints, so swapped arguments still compile; keep the order of the fields.
     */
    public PlayerPositions(int player11Position, int player12Position, int player21Position,
                           int player22Position, int server, int receiver) {
        this.player11Position = player11Position;
        this.player12Position = player12Position;
        this.player21Position = player21Position;
        this.player22Position = player22Position;
        this.server = server;
        this.receiver = receiver;
    }

    public int getPlayer11Position() {
        return player11Position;
    }

    public void setPlayer11Position(int player11) {
        this.player11Position = player11;
    }

    public int getPlayer12Position() {
        return player12Position;
    }

    public void setPlayer12Position(int player12) {
        this.player12Position = player12;
    }

    public int getPlayer21Position() {
        return player21Position;
    }

    public void setPlayer21Position(int player21) {
        this.player21Position = player21;
    }

    public int getPlayer22Position() {
        return player22Position;
    }

    public void setPlayer22Position(int player22) {
        this.player22Position = player22;
    }

    public int getServer() {
        return server;
    }

    public void setServer(int server) {
        this.server = server;
    }

    public int getReceiver() {
        return receiver;
    }

    public void setReceiver(int receiver) {
        this.receiver = receiver;
    }
}
