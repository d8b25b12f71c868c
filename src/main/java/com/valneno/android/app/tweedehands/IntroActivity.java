/*
 * Shows a six-page first-run introduction and records that it has been seen. Each page starts from
 * the shared colours of createBaseSlide and gets its own image, title and description. newSlide
 * turns each page into an AppIntroFragment before onCreate adds it. Done and Skip both end in
 * finishIntro, which writes the "showIntro" preference that MainActivity checks before starting
 * this screen again.
 */
package com.valneno.android.app.tweedehands;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.github.paolorotolo.appintro.model.SliderPage;

import util.AppDefaults;

public class IntroActivity extends AppIntro {

    /**
     * White background with black title and description text at alpha 222 of 255, about 87 percent
     * opacity. Every page starts from these values.
     */
    @NonNull
    private SliderPage createBaseSlide()
    {
        SliderPage baseSlide = new SliderPage();
        baseSlide.setBgColor(Color.WHITE);
        baseSlide.setDescColor(Color.argb(222, 0, 0, 0));
        baseSlide.setTitleColor(Color.argb(222, 0, 0, 0));
        return baseSlide;
    }

    @NonNull
    private SliderPage createIntroSlide0()
    {
        // Each page takes the base colours and then sets only its own image, description and
        // title.
        SliderPage introSlide = createBaseSlide();
        introSlide.setImageDrawable(R.drawable.advertentiechecker256x256);
        introSlide.setDescription(getString(R.string.intro0Description));
        introSlide.setTitle(getString(R.string.intro0Title));
        return introSlide;
    }

    @NonNull
    private SliderPage createIntroSlide1()
    {
        SliderPage introSlide = createBaseSlide();
        introSlide.setImageDrawable(R.drawable.intro1);
        introSlide.setDescription(getString(R.string.intro1Description));
        introSlide.setTitle(getString(R.string.intro1Title));
        return introSlide;
    }

    @NonNull
    private SliderPage createIntroSlide2()
    {
        SliderPage introSlide = createBaseSlide();
        introSlide.setImageDrawable(R.drawable.intro2);
        introSlide.setDescription(getString(R.string.intro2Description));
        introSlide.setTitle(getString(R.string.intro2Title));
        return introSlide;
    }

    @NonNull
    private SliderPage createIntroSlide3()
    {
        SliderPage introSlide = createBaseSlide();
        introSlide.setImageDrawable(R.drawable.intro3);
        introSlide.setDescription(getString(R.string.intro3Description));
        introSlide.setTitle(getString(R.string.intro3Title));
        return introSlide;
    }

    @NonNull
    private SliderPage createIntroSlide4()
    {
        SliderPage introSlide = createBaseSlide();
        introSlide.setImageDrawable(R.drawable.intro4);
        introSlide.setDescription(getString(R.string.intro4Description));
        introSlide.setTitle(getString(R.string.intro4Title));
        return introSlide;
    }

    @NonNull
    private SliderPage createIntroSlide5()
    {
        SliderPage introSlide = createBaseSlide();
        introSlide.setImageDrawable(R.drawable.intro5);
        introSlide.setDescription(getString(R.string.intro5Description));
        introSlide.setTitle(getString(R.string.intro5Title));
        return introSlide;
    }

    /**
     * Only the title, description, image and the three colours are carried from the page into the
     * fragment.
     */
    private static AppIntroFragment newSlide(SliderPage page)
    {
        return AppIntroFragment.newInstance(page.getTitle(), page.getDescription(), page.getImageDrawable(),
                page.getBgColor(), page.getTitleColor(), page.getDescColor());
    }

    /**
     * MainActivity only tests whether the "showIntro" key exists, so storing any value here stops
     * the intro from being started again. apply writes the value asynchronously, and the activity
     * then finishes.
     */
    private void finishIntro()
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreferences.edit().putInt("showIntro", AppDefaults.SHOW_INTRO_VALUE).apply();

        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Get preferences for app
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        int showIntro = sharedPreferences.getInt("showIntro", 0);

        // Instance intro slides
        addSlide(newSlide(createIntroSlide0()));
        addSlide(newSlide(createIntroSlide1()));
        addSlide(newSlide(createIntroSlide2()));
        addSlide(newSlide(createIntroSlide3()));
        addSlide(newSlide(createIntroSlide4()));
        addSlide(newSlide(createIntroSlide5()));

        // Adjust the UI
        showSkipButton(true);
        showStatusBar(true);

        // Setup the color
        setDoneText(getString(R.string.doneText));
        setProgressButtonEnabled(true);
        setBarColor(Color.rgb(0x3F, 0x51, 0xB5));
    }

    /**
     * Finishing by Done or by Skip has the same effect.
     */
    @Override
    public void onDonePressed(Fragment currentFragment)
    {
        finishIntro();
    }

    @Override
    public void onSkipPressed(Fragment currentFragment)
    {
        finishIntro();
    }
}
