/*
 * Shared behavior for the fragments that extend it: an options menu that opens the about screen,
 * switches the stored language or starts a three-step help overlay, plus an Instagram menu action
 * and a keyboard helper. setupSearchButton builds the overlay, stores it in searchDialog and sets
 * its tag to 0. Each press of the overlay's button makes searchClickListener advance that tag,
 * retarget the same overlay at the next view and, on the third press, hide it. setupSearchButton
 * must therefore run before the listener or showHelpOverlay touch searchDialog. The language
 * setters save a choice under the "lang" key and ask the host MainActivity to apply it.
 */
package com.garnodor.morefollower.liker;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class BaseFragment extends Fragment {

    protected Menu optionsMenu;
    /**
     * Holds the result of AppUtils.isPremiumUser taken in onCreate.
     */
    protected boolean languageSet = false;

    /**
     * Null until setupSearchButton builds it, and replaced by a fresh overlay each time that
     * method runs.
     */
    ShowcaseOverlay searchDialog;
    int requestCode = 111222333;
    View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The overlay's tag is the step counter. The cast unboxes it, so a null tag would
            // throw NullPointerException.
            switch ((Integer) searchDialog.getTag()) {
                case 0:
                    // Second step
                    searchDialog.setTag(1);
                    // Reuses the same overlay and points it at the copy button instead of building
                    // a new one.
                    showHelpOverlay(
                            getActivity().getString(R.string.choose_tags),
                            getActivity().getString(R.string.choose_tags_desc),
                            R.id.copy_btn
                    );
                    break;
                case 1:
                    // The third step targets the Instagram icon and relabels the button OK,
                    // because the next press falls through to default and closes the tour.
                    searchDialog.setTag(2);
                    showHelpOverlay(
                            getActivity().getString(R.string.open_ig),
                            getActivity().getString(R.string.open_ig_desc),
                            R.drawable.icon_ig
                    );
                    searchDialog.setButtonText("OK");
                    break;
                // Tag 2, or any other value, ends the tour.
                default:
                    searchDialog.hide();
            }
        }
    };

    protected boolean tutorialShown = false;
    protected boolean firstRun = false;

    /**
     * Missing packages are detected only through NameNotFoundException, which maps to false. Only
     * whether the lookup succeeds matters, not the activity list it returns.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getActivity().getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("BaseFragment", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        Log.d("BaseFragment", "onActivityResult handled by IABUtil.");
    }

    /**
     * Needs searchDialog to exist already. target is a view id, and for the last step it is
     * R.drawable.icon_ig, the same value addInstagramMenuItem uses as the Instagram item's id.
     */
    protected void showHelpOverlay(String title, String description, int target) {
        searchDialog.setTarget(new ViewIdTarget(target, getActivity()));
        searchDialog.setContentTitle(title);
        searchDialog.setContentText(description);
        searchDialog.setHideOnTouchOutside(true);
        searchDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Handled items return true. Any other id returns false, so the activity or other
        // fragments can still handle it.
        switch (itemId) {
            case R.id.action_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            // 21 to 23 are literal item ids rather than resource ids, so the language menu items
            // must be added with these exact ids.
            case 21:
                setLanguageDefault();
                break;
            case 22:
                setLanguageItalian();
                break;
            case 23:
                setLanguageRussian();
                break;
            // Restarts the tour from step 0 with a newly built overlay.
            case R.id.action_help:
                setupSearchButton();
                break;
            default:
                return false;
        }
        return true;
    }

    protected void setLanguageDefault() {
        // The cast throws ClassCastException unless getActivity() returns a MainActivity; the same holds for
        // the other language setters.
        AppUtils.saveString(getActivity().getString(R.string.def), "lang", getActivity());
        ((MainActivity) getActivity()).applyLanguage();
    }

    protected void setLanguageItalian() {
        AppUtils.saveString(getActivity().getString(R.string.italian), "lang", getActivity());
        ((MainActivity) getActivity()).applyLanguage();
    }

    protected void setLanguageRussian() {
        AppUtils.saveString(getActivity().getString(R.string.russian), "lang", getActivity());
        ((MainActivity) getActivity()).applyLanguage();
    }

    /**
     * Resolves Instagram's launcher activity and starts it explicitly. If nothing resolves, it
     * opens the website with a view intent, which any browser can handle.
     */
    public void openInstagram() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        i.setPackage("com.instagram.android");

        PackageManager pm = getActivity().getPackageManager();
        if (pm.resolveActivity(i, 0) != null) {
            ActivityInfo ai = pm.resolveActivity(i, 0).activityInfo;

            Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mainIntent.setComponent(new ComponentName(ai.packageName, ai.name));
            // NEW_TASK starts Instagram in its own task rather than on this app's back stack.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mainIntent);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com")));
        }
    }

    /**
     * Places the overlay button at the bottom left, with 20dp margins on the left, right and
     * bottom but a top margin of 20 raw pixels.
     */
    protected void setupSearchButton() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Converts 20dp to pixels, and intValue truncates the result: density 2.0 gives 40 px, and
        // density 1.33 gives 26.6, which becomes 26.
        float dpi = getResources().getDisplayMetrics().density * 20.0f;
        int margin = Float.valueOf(dpi).intValue();
        lps.setMargins(margin, 20, margin, margin);

        searchDialog = new ShowcaseOverlay.Builder(getActivity(), true).setTarget(new ViewIdTarget(
                R.id.action_search, getActivity()
        )).setContentTitle(getActivity().getString(R.string.search_tags))
                .setContentText(getActivity().getString(R.string.search_tags_desc))
                .setStyle(R.style.AppTheme)
                .hideOnTouchOutside()
                .build();

        searchDialog.setButtonPosition(lps);
        // Tag 0 is the step searchClickListener advances from. Without it, the listener's unboxing
        // cast would fail on the first press.
        searchDialog.setTag(0);
        searchDialog.setButtonClickListener(searchClickListener);
        searchDialog.setButtonText(getActivity().getString(R.string.next));
    }


    /**
     * Does nothing when the fragment is detached or no view has focus, because the window token
     * comes from the focused view.
     */
    protected void hideKeyboard() {
        // Check if no view has focus:
        if (getActivity() != null) {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Adds an always-visible action whose item id is the icon's drawable id, the same id the help
     * tour's last step targets. A tap shows a confirmation dialog before anything is launched.
     */
    protected void addInstagramMenuItem(Menu menu) {
        MenuItem item = menu.add(0, R.drawable.icon_ig, 0, "Instagram");
        item.setIcon(R.drawable.icon_ig);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
                builder.setMessage("Are you want to open Instagram");
                builder.setCancelable(true);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // openInstagram is called only when the package exists; otherwise a short
                        // toast asks the user to install it.
                        if (isPackageInstalled("com.instagram.android"))
                            openInstagram();
                        else
                            Toast.makeText(getActivity(), "Please Install Instagram", Toast.LENGTH_SHORT).show();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                android.support.v7.app.AlertDialog alertDialog = builder.create();
                alertDialog.show();
                return true;
            }
        });
    }

    /**
     * setHasOptionsMenu lets this fragment receive onOptionsItemSelected. The premium check uses
     * the activity the fragment is attached to at this point.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        languageSet = AppUtils.isPremiumUser(getActivity().getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
