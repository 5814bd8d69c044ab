package hr.obdedor.mobileonebaku.model;

/**
 * A language the user can choose: code (e.g. "en") and the name shown in the list.
 */
public class Language {

    private int id;
    private String languageCode;
    private String description;

    public Language(int id, String languageCode, String description) {
        this.id = id;
        this.languageCode = languageCode;
        this.description = description;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getDescription() {
        return description;
    }
}
