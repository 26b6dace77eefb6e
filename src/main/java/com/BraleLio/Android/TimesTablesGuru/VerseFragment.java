/*
 * Dialog fragment on the blackboard theme that shows one verse text and one gift image, both
 * chosen from the day of the year. The verse arrays come from string-array resources and are
 * cached in static fields, so later instances reuse them. onAttach loads them; then onCreateView
 * looks up the image and text views, attaches a click listener to the image and fills both views.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class VerseFragment extends BaseDialogFragment
{
    /**
     * Shared by every instance and returned from getPaddingHelper.
     */
    static PaddingHelper padding = new PaddingHelper();

    /**
     * Number of gift images that showGift chooses between.
     */
    private static int giftCount = 5;
    /**
     * Static caches filled on first attach by loadVerses; null means not loaded yet.
     */
    private static CharSequence[] verseTitles = null;
    private static CharSequence[] verseTexts = null;

    private ImageView verseImage = null;
    private TextView verseContent = null;

    public VerseFragment()
    {
        super(0, BLACKBOARD_THEME, R.layout.verse);
    }
 
    static VerseFragment newInstance()
    {
        return new VerseFragment();
    }

    /**
     * Value 0, which day % giftCount gives on days divisible by 5, falls to the default and shows
     * gift_5; values 1 to 4 show gift_1 to gift_4.
     */
    private void showGift(int gift)
    {
        switch(gift)
        {
        case 1:
            verseImage.setImageResource(R.drawable.gift_1);
            break;

        case 2:
            verseImage.setImageResource(R.drawable.gift_2);
            break;

        case 3:
            verseImage.setImageResource(R.drawable.gift_3);
            break;

        case 4:
            verseImage.setImageResource(R.drawable.gift_4);
            break;

        default:
            verseImage.setImageResource(R.drawable.gift_5);
            break;
        }
    }

    private void showVerseOfTheDay()
    {
        // Use the day of the year to pick the verse and the gift.
        GregorianCalendar calendar = new GregorianCalendar();

        calendar.setTime(new Date());

        int day = calendar.get(Calendar.DAY_OF_YEAR);
        // DAY_OF_YEAR starts at 1, so on day 37 with 10 verses the verse index is 7 and the gift
        // value is 37 % 5 = 2; the choice stays fixed for the whole day.
        int verse = day % verseTexts.length;
        int gift = day % giftCount;

        showGift(gift);

        verseContent.setText(verseTexts[verse]);
    }

    /**
     * Each array is fetched only while still null, so the resources are read once and then reused.
     */
    private void loadVerses()
    {
        if (null == verseTitles)
        {
            // Load verse titles from the resources.
            verseTitles = getResources().getTextArray(R.array.bible_verses);
        }

        if (null == verseTexts)
        {
            // Load verse texts from the resources.
            verseTexts = getResources().getTextArray(R.array.bible_verses_contents);
        }
    }

    @Override
    protected PaddingHelper getPaddingHelper()
    {
        return padding;
    }    

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // Loaded here so verseTexts is set before onCreateView calls showVerseOfTheDay.
        loadVerses();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        setTitle(getString(R.string.verse_title));

        verseImage = (ImageView) view.findViewById(R.id.verse_image);

        verseImage.setOnClickListener(new VerseClickListener(this));

        verseContent = (TextView) view.findViewById(R.id.verse_content);

        // Must come after both views are looked up, because showVerseOfTheDay writes to both.
        showVerseOfTheDay();

        return view;
    }
}
