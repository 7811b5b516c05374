/*
 * Holds fixed music-browsing data built once at class load: a list of India-focused mix cards, a
 * list of international mix cards, and two lists of short performer and genre labels.
 * isIndianMarket is the only method. It picks the audience from a country code and a city name,
 * and uses the device's default locale and time zone only when both inputs come out empty. It
 * reads none of the lists, so the class itself never pairs its answer with a list. All members are
 * static, so nothing depends on an instance.
 */
package com.quavadex.launcher;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public abstract class PlaylistCatalog {

    /**
     * Twelve India-focused cards, each with an id starting with in_, filled in the static block
     * below from a local array in index order 0 to 11.
     */
    public static final List<MixCard> featuredPlaylists;
    /**
     * Twenty-four international cards, each with an id starting with global_, built in one
     * CollectionUtils2.N call in the static block. Being static final, both card lists are
     * assigned exactly once, during class initialization.
     */
    public static final List<MixCard> globalPlaylists;

    /**
     * Fifteen labels for the India side that mix performer names with genre or era labels, so code
     * using it must not assume each entry is a person. It is initialized inline before the static
     * block, so it is already set when that block runs.
     */
    public static final List<String> indianArtists = CollectionUtils2.N("Arijit Singh", "Diljit Dosanjh", "Bollywood 90s", "Coke Studio", "Punjabi Hits", "Sidhu Moosewala", "A.R. Rahman", "Lofi Bollywood", "Shreya Ghoshal", "Kishore Kumar", "Atif Aslam", "Sufi Classics", "Bhojpuri Hits", "Anirudh Ravichander", "Desi Party");

    /**
     * Fifteen international labels, likewise mixing performers with genre labels; its size matches
     * indianArtists, so either market gets the same number of entries.
     */
    public static final List<String> globalArtists = CollectionUtils2.N("Taylor Swift", "The Weeknd", "Coldplay", "Drake", "Billions Club", "Classic Rock", "Lo-Fi Study", "Dua Lipa", "Ed Sheeran", "Pop Dance", "Kendrick Lamar", "Bruno Mars", "Acoustic Chill", "Queen", "80s Synthpop");

    static {
        // Cards are first built into this fixed twelve-slot array and then handed to
        // CollectionUtils2.N. To add a card, enlarge the array and assign the new slot, or that
        // slot stays null.
        MixCard[] mixCardArr = new MixCard[12];
        // Each MixCard takes, in order, an id, a title, a subtitle, a list of five search-style
        // phrases and a short tag. Ids are unique within each list, but tags repeat: Hot appears
        // here and on global_top, and Chill, Beats and Nostalgia recur too, so a tag cannot
        // identify a card.
        MixCard mixCard = new MixCard("in_trending", "Trending Hindi", "Fresh chartbusters & viral hits", CollectionUtils2.N("Latest Trending Hindi Songs", "Top Bollywood Songs 2025", "New Hindi Chartbusters", "Bollywood Top 50 Hits", "Trending Indian Music Today"), "Hot");
        MixCard mixCard2 = new MixCard("in_bolly", "Bollywood Romance", "Arijit, Pritam, Shreya, Atif", CollectionUtils2.N("Arijit Singh Pritam Hits", "Best of Modern Bollywood Romantic", "Shreya Ghoshal Romantic Hits", "Bollywood Melody Hits", "Popular Hindi Film Songs"), "Romantic");
        MixCard mixCard3 = new MixCard("in_90s", "90s Evergreen", "Kumar Sanu, Alka, Udit, Sonu", CollectionUtils2.N("90s Hindi Romantic Songs Kumar Sanu", "Evergreen 90s Bollywood Hits", "Udit Narayan Alka Yagnik Classics", "Golden 90s Bollywood Melodies", "Sonu Nigam 90s 2000s Hits"), "Retro");
        MixCard mixCard4 = new MixCard("in_punjabi", "Punjabi Beats", "Diljit, AP Dhillon, Karan Aujla", CollectionUtils2.N("Top Punjabi Songs 2025", "Diljit Dosanjh Karan Aujla Hits", "Punjabi Viral Beats", "AP Dhillon Shubh Hits", "Latest Punjabi Dance Tracks"), "Beats");
        MixCard mixCard5 = new MixCard("in_lofi", "Indian Lo-Fi Chill", "Acoustic, slow & reverb vibes", CollectionUtils2.N("Hindi Lofi Songs Relax", "Bollywood Acoustic Chill Covers", "Midnight Hindi Lo-Fi Beats", "Slowed Reverb Hindi Melodies", "Peaceful Indian Acoustic Lofi"), "Chill");
        MixCard mixCard6 = new MixCard("in_sufi", "Sufi & Qawwali", "Nusrat, Rahat, Kailash Kher", CollectionUtils2.N("Best of Sufi Songs Bollywood", "Nusrat Fateh Ali Khan Qawwali", "Rahat Fateh Ali Khan Soulful Hits", "Kailash Kher Sufi Melodies", "Coke Studio Sufi Classics"), "Soulful");
        MixCard mixCard7 = new MixCard("in_2000s", "2000s Nostalgia", "KK, Mohit Chauhan, Emraan Hashmi", CollectionUtils2.N("Best of KK Bollywood Hits", "Mohit Chauhan Evergreen Songs", "Emraan Hashmi Romance Hits 2000s", "Bollywood 2000s Nostalgia Hits", "Lucky Ali Shaan Melodies"), "Nostalgia");
        MixCard mixCard8 = new MixCard("in_coke_studio", "Coke Studio Hits", "Pasoori, Tu Jhoom, Afreen", CollectionUtils2.N("Best of Coke Studio Songs", "Coke Studio Pakistan Greatest Hits", "Coke Studio Bharat Hits", "Ali Sethi Shae Gill Songs", "Soulful Fusion Coke Studio"), "Fusion");
        MixCard mixCard9 = new MixCard("in_ghazals", "Ghazal Baithak", "Jagjit Singh, Pankaj Udhas", CollectionUtils2.N("Jagjit Singh Best Ghazals", "Pankaj Udhas Ghazal Classics", "Evergreen Soulful Ghazals", "Mehdi Hassan Ghulam Ali Ghazals", "Late Night Soft Ghazal Melodies"), "Classics");
        MixCard mixCard10 = new MixCard("in_party", "Desi Party Anthems", "Badshah, Honey Singh, Guru", CollectionUtils2.N("Bollywood Party Dance Hits 2025", "Badshah Honey Singh Party Songs", "High Energy Bollywood Dance", "Desi Club & Wedding Bangers", "Guru Randhawa Dance Party"), "Party");
        MixCard mixCard11 = new MixCard("in_devotional", "Bhakti & Peace", "Morning bhajans & mantras", CollectionUtils2.N("Top Morning Bhajans Hindi", "Gulshan Kumar Hariharan Bhajans", "Peaceful Gayatri Mantra Anup Jalota", "Morning Aarti & Spiritual Melodies", "Krishna Bhajans Jagjit Singh"), "Bhakti");
        MixCard mixCard12 = new MixCard("in_retro_70s", "Golden 70s Kishore", "Kishore Kumar, RD Burman, Asha", CollectionUtils2.N("Best of Kishore Kumar Hits", "RD Burman Musical Magic", "Asha Bhosle Kishore Duets", "70s Bollywood Golden Melodies", "Lata Mangeshkar Kishore Classics"), "Golden");
        // Slots 0 to 11 take mixCard through mixCard12 in that order, which is the order passed to
        // CollectionUtils2.N.
        mixCardArr[0] = mixCard;
        mixCardArr[1] = mixCard2;
        mixCardArr[2] = mixCard3;
        mixCardArr[3] = mixCard4;
        mixCardArr[4] = mixCard5;
        mixCardArr[5] = mixCard6;
        mixCardArr[6] = mixCard7;
        mixCardArr[7] = mixCard8;
        mixCardArr[8] = mixCard9;
        mixCardArr[9] = mixCard10;
        mixCardArr[10] = mixCard11;
        mixCardArr[11] = mixCard12;
        featuredPlaylists = CollectionUtils2.N(mixCardArr);
        // The international cards are passed straight as arguments rather than through an array.
        // Each still carries exactly five phrases and a tag, and the id prefix keeps them apart
        // from the in_ cards.
        globalPlaylists = CollectionUtils2.N(new MixCard("global_top", "Global Top Hits", "Billboard Hot 100 & chart toppers", CollectionUtils2.N("Billboard Hot 100 Today", "Global Top Hits 2025", "Worldwide Trending Songs", "Top Pop Hits Right Now", "Viral Global Hits"), "Hot"), new MixCard("global_pop", "Pop & Dance", "Upbeat anthems & synth pop", CollectionUtils2.N("Upbeat Pop Hits 2025", "Dance Pop Party Hits", "Dua Lipa The Weeknd Pop", "Electro Pop Anthems", "Top International Pop"), "Dance"), new MixCard("global_rock", "Classic Rock", "Queen, Pink Floyd, Beatles, Eagles", CollectionUtils2.N("Classic Rock Greatest Hits", "70s 80s Rock Anthems", "Queen Led Zeppelin Pink Floyd", "Legendary Rock Ballads", "Best of Classic Rock"), "Rock"), new MixCard("global_chill", "Acoustic & Chill", "Soft guitar, coffeehouse & calm", CollectionUtils2.N("Acoustic Pop Covers Relax", "Coffeehouse Acoustic Guitar", "Chill Instrumental Vibes", "Peaceful Acoustic Morning", "Indie Folk Chill Melodies"), "Chill"), new MixCard("global_rnb", "R&B & Soul", "SZA, Bruno Mars, The Weeknd", CollectionUtils2.N("Top R&B Hits Today", "Smooth Soul Melodies", "Late Night R&B Vibes", "Modern Soul Grooves", "Best of Contemporary R&B"), "Soul"), new MixCard("global_lofi", "Lo-Fi Study Beats", "Calm beats to relax / study to", CollectionUtils2.N("Lofi Hip Hop Radio Beats to Relax", "Chill Lofi Beats Study", "Midnight Lofi Coffeehouse", "Relaxing Instrumental Lofi", "Peaceful Sleep Lofi Beats"), "Beats"), new MixCard("global_edm", "EDM & Festival", "Avicii, Martin Garrix, Kygo", CollectionUtils2.N("Top EDM Festival Anthems", "Kygo Tropical House Melodies", "Avicii Martin Garrix Hits", "Ultra Festival Bangers", "Electronic Dance Melodies"), "EDM"), new MixCard("global_80s", "80s Synth Classics", "Michael Jackson, Madonna, Prince", CollectionUtils2.N("80s Synthpop Greatest Hits", "Michael Jackson Best Hits", "80s Retro Wave Pop", "Madonna Prince 80s Classics", "Golden 80s Pop Radio"), "80s"), new MixCard("global_90s_alt", "90s Alternative & Grunge", "Nirvana, Pearl Jam, Oasis, Radiohead", CollectionUtils2.N("90s Alternative Rock Hits", "Nirvana Pearl Jam Greatest Hits", "90s Grunge Classics", "Oasis Radiohead 90s Anthems", "Golden 90s Rock"), "90s"), new MixCard("global_2000s_pop", "2000s Pop Nostalgia", "Britney, Timberlake, Rihanna, Black Eyed Peas", CollectionUtils2.N("2000s Pop Greatest Hits", "Best of 2000s Pop Music", "Rihanna Justin Timberlake 2000s Hits", "Throwback 2000s Dance Pop", "2000s Nostalgia Radio"), "Nostalgia"), new MixCard("global_hiphop", "Hip-Hop Bangers", "Kendrick Lamar, Drake, Travis Scott", CollectionUtils2.N("Top Hip Hop Songs 2025", "Drake Travis Scott Kendrick Lamar", "Modern Hip Hop Chartbusters", "High Energy Rap Anthems", "Viral Hip Hop Beats"), "Rap"), new MixCard("global_tropical", "Tropical & Deep House", "Kygo, Robin Schulz, Lost Frequencies", CollectionUtils2.N("Deep House Chill Vibes", "Tropical House Summer Anthems", "Robin Schulz Lost Frequencies Hits", "Sunset Deep House Melodies", "Relaxing Beach House Music"), "House"), new MixCard("global_indie", "Indie Pop & Dream Pop", "Arctic Monkeys, The 1975, Billie Eilish", CollectionUtils2.N("Indie Pop Hits 2025", "Arctic Monkeys The 1975 Best Hits", "Dream Pop Melodies", "Modern Indie Alternative Playlist", "Chill Indie Bedroom Pop"), "Indie"), new MixCard("global_latin_pop", "Global Latin Hits", "Bad Bunny, Rosalia, Shakira, J Balvin", CollectionUtils2.N("Top Latin Hits 2025", "Bad Bunny Karol G Hits", "Reggaeton & Latin Pop Anthems", "Shakira Rosalia Dance Hits", "Worldwide Latin Chartbusters"), "Latin"), new MixCard("global_soundtracks", "Cinematic Soundtracks", "Hans Zimmer, John Williams, Interstellar", CollectionUtils2.N("Hans Zimmer Greatest Movie Soundtracks", "Epic Cinematic Instrumental Music", "Interstellar Inception OST", "John Williams Film Classics", "Emotional Orchestral Scores"), "Cinema"), new MixCard("global_piano", "Peaceful Piano Calm", "Ludovico Einaudi, Yiruma, Max Richter", CollectionUtils2.N("Peaceful Piano Melodies Relax", "Ludovico Einaudi Greatest Hits", "Calming Piano Study Music", "Yiruma Max Richter Piano", "Soothing Neoclassical Melodies"), "Piano"), new MixCard("global_jazz", "Late Night Jazz Cafe", "Miles Davis, Norah Jones, Bill Evans", CollectionUtils2.N("Late Night Jazz Lounge", "Miles Davis John Coltrane Classics", "Smooth Coffeehouse Jazz Cafe", "Norah Jones Chet Baker Hits", "Relaxing Midnight Jazz Piano"), "Jazz"), new MixCard("global_disco", "Disco & Funk Grooves", "Earth Wind & Fire, Daft Punk, Chic", CollectionUtils2.N("Disco Funk Greatest Hits", "Earth Wind and Fire Classics", "Daft Punk Nu Disco Anthems", "70s 80s Funk Dance Party", "Retro Disco Classics"), "Groove"), new MixCard("global_metal", "Hard Rock & Metal", "Metallica, AC/DC, Guns N' Roses", CollectionUtils2.N("Metallica AC DC Greatest Hits", "Hard Rock Classics Anthems", "Guns N Roses Iron Maiden Hits", "Legendary Heavy Metal Tracks", "Best of Hard Rock Radio"), "Metal"), new MixCard("global_retrowave", "Synthwave & Cyberpunk", "Kavinsky, The Midnight, Carpenter Brut", CollectionUtils2.N("Synthwave Chillwave Cyberpunk", "The Midnight Kavinsky Best Tracks", "Retro 80s Synth Electro Wave", "Neon Sunset Synthwave Melodies", "Midnight Cyberpunk Driving Music"), "Wave"), new MixCard("global_acoustic_covers", "Coffeehouse Covers", "Acoustic Pop & Singer-Songwriter", CollectionUtils2.N("Acoustic Pop Covers Billboard", "Unplugged Acoustic Guitar Hits", "Singer Songwriter Relaxing Melodies", "Cozy Coffeehouse Acoustic Sessions", "Soft Acoustic Pop Favorites"), "Acoustic"), new MixCard("global_deep_focus", "Deep Focus Ambient", "Concentration, Alpha Waves & Calm", CollectionUtils2.N("Deep Focus Music Studying", "Ambient Electronic Study Beats", "Binaural Concentration Music", "Calm Atmospheric Ambient Soundscapes", "Focus Flow Instrumental"), "Focus"), new MixCard("global_country", "Modern Country & Folk", "Luke Combs, Zach Bryan, Chris Stapleton", CollectionUtils2.N("Top Modern Country Hits 2025", "Luke Combs Zach Bryan Morgan Wallen", "Acoustic Country Folk Melodies", "Chris Stapleton Greatest Hits", "Heartland Country Anthems"), "Country"), new MixCard("global_workout", "High Energy Workout", "Gym Motivation, High BPM & Pump", CollectionUtils2.N("High Energy Workout Motivation 2025", "Gym EDM Pump Anthems", "Cardio Running High BPM Beats", "Beast Mode Workout Music", "High Energy Electronic Hits"), "Energy"));
    }

    // Decides by country code first, then by city name, and finally by the device locale and time zone.
    public static boolean isIndianMarket(String str, String str2) {
        String str3;
        String lowerCase;
        String stringExt2;
        String stringExt3;
        // The country code goes through StringUtils.w0 and is uppercased with Locale.ROOT, so the
        // result does not depend on the device language; for example, in becomes IN. A null code
        // leaves str3 null.
        if (str2 != null && (stringExt3 = StringUtils.w0(str2).toString()) != null) {
            str3 = stringExt3.toUpperCase(Locale.ROOT);
        } else {
            str3 = null;
        }
        // Only a missing or empty country code falls through to the city and device checks. Any
        // non-empty code decides alone, so country US with city Mumbai returns false.
        if (str3 == null || str3.length() == 0) {
            // The city gets the same w0 step but is lowercased with Locale.ROOT. A null city
            // becomes the empty string, which leads to the device fallback.
            if (str == null || (stringExt2 = StringUtils.w0(str).toString()) == null) {
                lowerCase = "";
            } else {
                lowerCase = stringExt2.toLowerCase(Locale.ROOT);
            }
            // A non-empty city that matches no listed name reaches the final return false without
            // consulting the device, so the locale and time zone are checked only when both inputs
            // are empty.
            if (lowerCase.length() > 0) {
                // Each check calls StringUtils.X with a lowercase name and false, and both gurgaon
                // and gurugram are listed. To add a city, append another lowercase check in the
                // same form.
                if (StringUtils.X(lowerCase, "delhi", false) || StringUtils.X(lowerCase, "mumbai", false) || StringUtils.X(lowerCase, "bangalore", false) || StringUtils.X(lowerCase, "hyderabad", false) || StringUtils.X(lowerCase, "kolkata", false) || StringUtils.X(lowerCase, "chennai", false) || StringUtils.X(lowerCase, "pune", false) || StringUtils.X(lowerCase, "ahmedabad", false) || StringUtils.X(lowerCase, "jaipur", false) || StringUtils.X(lowerCase, "gaya", false) || StringUtils.X(lowerCase, "patna", false) || StringUtils.X(lowerCase, "lucknow", false) || StringUtils.X(lowerCase, "chandigarh", false) || StringUtils.X(lowerCase, "bhopal", false) || StringUtils.X(lowerCase, "indore", false) || StringUtils.X(lowerCase, "surat", false) || StringUtils.X(lowerCase, "nagpur", false) || StringUtils.X(lowerCase, "kanpur", false) || StringUtils.X(lowerCase, "varanasi", false) || StringUtils.X(lowerCase, "noida", false) || StringUtils.X(lowerCase, "gurgaon", false) || StringUtils.X(lowerCase, "gurugram", false)) {
                    return true;
                }
            } else {
                // getCountry gives the region of the JVM default locale, which can be empty. That
                // value is tested with StringExt.T against IN before the time zone is looked at.
                String country = Locale.getDefault().getCountry();
                String id = TimeZone.getDefault().getID();
                if (StringExt.T(country, "IN")) {
                    return true;
                }
                // The zone ID is then tested for both Kolkata and the older Calcutta name, so a
                // device whose locale test fails gets a second chance through its time zone.
                if (StringUtils.X(id, "Kolkata", false) || StringUtils.X(id, "Calcutta", false)) {
                    return true;
                }
            }
        } else if (str3.equals("IN") || str3.equals("IND") || str3.equals("INDIA")) {
            // After uppercasing, three spellings are accepted, so india, Ind and in all match
            // here.
            return true;
        }
        // Reached for a non-Indian country code, a city that matches no name, or a device whose
        // locale and zone tests both fail.
        return false;
    }
}
