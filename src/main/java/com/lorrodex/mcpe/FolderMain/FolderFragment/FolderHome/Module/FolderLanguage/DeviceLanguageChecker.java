/*
 * Reads the device's first preferred locale and reports a three-letter tag and a display name to a
 * listener. The lookup runs as soon as the listener is set, so the constructor must first supply
 * the context. Setting a listener again repeats the lookup and the callback. The callback runs
 * synchronously on the caller's thread, once per call.
 */
package com.lorrodex.mcpe.FolderMain.FolderFragment.FolderHome.Module.FolderLanguage;

import android.content.Context;
import android.os.LocaleList;

import java.util.Locale;

public class DeviceLanguageChecker {

    /**
     * Kept from the constructor and used only when a listener is registered.
     */
    private Context context;

    public interface SetOnGetCurrentLanguageListener {
        void onSuccess(String sign, String name);
    }

    private SetOnGetCurrentLanguageListener setOnGetCurrentLanguageListener;

    public void setOnGetCurrentLanguageListener(SetOnGetCurrentLanguageListener setOnGetCurrentLanguageListener) {
        this.setOnGetCurrentLanguageListener = setOnGetCurrentLanguageListener;
        // The listener must not be null, since the lookup calls it on every path.
        getCurrentDeviceLanguage(context);
    }

    public DeviceLanguageChecker(Context context) {
        this.context = context;
    }

    private void getCurrentDeviceLanguage(Context context) {
        LocaleList localeList = context.getResources().getConfiguration().getLocales();
        // Index 0 is the user's top-priority locale; Configuration.getLocales and LocaleList need
        // API 24.
        Locale locale = localeList.get(0);

        // The country code decides the language
        String countryCode = locale.getCountry();
        String languageCode = locale.getLanguage().toLowerCase();
        // Matching is exact and case-sensitive on the ISO country code. An empty country, as with
        // a language-only locale, or any unlisted country falls to the default. Example: a de-AT
        // locale has country AT, so it reports ENG and english, not GER.
        switch (countryCode) {
            case "CZ":
                setOnGetCurrentLanguageListener.onSuccess("CZE", "čeština");
                break;
            case "DE":
                setOnGetCurrentLanguageListener.onSuccess("GER", "deutsch");
                break;
            case "ES":
                setOnGetCurrentLanguageListener.onSuccess("ESP", "Español");
                break;
            case "FR":
                setOnGetCurrentLanguageListener.onSuccess("FRE", "français");
                break;
            case "IT":
                setOnGetCurrentLanguageListener.onSuccess("ITA", "italiano");
                break;
            case "JP":
                setOnGetCurrentLanguageListener.onSuccess("JAP", "日本語");
                break;
            case "KR":
                setOnGetCurrentLanguageListener.onSuccess("KOR", "한국어");
                break;
            case "NL":
                setOnGetCurrentLanguageListener.onSuccess("DUT", "nederlands");
                break;
            case "NO":
                setOnGetCurrentLanguageListener.onSuccess("NOR", "norsk");
                break;
            case "PT":
                setOnGetCurrentLanguageListener.onSuccess("POR", "português");
                break;
            case "RU":
                setOnGetCurrentLanguageListener.onSuccess("RUS", "\u0440\u0443\u0301\u0441\u0441\u043a\u0438\u0439 \u044f\u0437\u044b\u0301\u043a");
                break;
            case "CN":
                setOnGetCurrentLanguageListener.onSuccess("CHT", "中文 – 繁體");
                break;
            case "TW":
                setOnGetCurrentLanguageListener.onSuccess("TAI", "臺灣語");
                break;
            default:
                setOnGetCurrentLanguageListener.onSuccess("ENG", "english");
                break;
        }
    }

}
