/**
 * The language of the texts: Traditional Chinese when the phone's locale starts with "zh", English
 * otherwise.
 */
public class LanguageConfig {
    /**
     * String.valueOf turns a missing locale property into "null", which gives English.
     */
    static boolean isChinese = String.valueOf(System.getProperty("microedition.locale")).startsWith("zh");
}
