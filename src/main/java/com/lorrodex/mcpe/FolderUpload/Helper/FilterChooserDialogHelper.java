/*
 * Maps stored filter keys to on-screen labels and runs the radio-button filter choosers for the
 * skin, server, seed, mod, texture, builds, banner and guide categories. Each of these categories
 * has a pair of methods. A get...Filter method reads the current key from PREF_CONTENTS and sets a
 * TextView to the matching string resource. A perform... method takes an inflated chooser view and
 * its dialog, checks the radio button for the stored key, and wires the select control. On select,
 * the chosen key is saved first, then the selectClickListener receives the button text and the
 * key, and finally the dialog is dismissed. Both methods of a pair share the same key strings
 * through getFilter and saveFilter, so a key added to a chooser needs a matching case in its label
 * switch.
 */
package com.lorrodex.mcpe.FolderUpload.Helper;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorrodex.mcpe.FolderPref.PREF_CONTENTS;
import com.lorrodex.mcpe.FolderUpload.Dialog.FilterChooserDialog;
import com.lorrodex.mcpe.R;

/**
 * Every method works only on the preferences object, views, dialog and listener passed in as
 * arguments. One instance can therefore serve any chooser and any label without setup calls or a
 * required call order.
 */
public class FilterChooserDialogHelper {

    private PREF_CONTENTS _prefCONTENTS;

    /**
     * Sets text_view_filter to the string resource for the stored banner key. A key that matches
     * none of the cases falls through the switch with no default and leaves the label as it was.
     * Like every switch in this class, it switches on a String, so a null from getFilter would
     * throw NullPointerException.
     */
    public void getBannerFilter(PREF_CONTENTS _prefCONTENTS, TextView text_view_filter) {

        // The keys are PRETTY, COOL, FLAG and DESIGN, the same strings that performBANNER saves,
        // read from the same contents preferences it saves them to.
        switch (_prefCONTENTS.getFilter()) {
            case "PRETTY":
                text_view_filter.setText(R.string.pretty);

                break;

            case "COOL":
                text_view_filter.setText(R.string.cool);

                break;

            case "FLAG":
                text_view_filter.setText(R.string.flag);

                break;

            case "DESIGN":
                text_view_filter.setText(R.string.design);
                break;
        }
    }

    /**
     * Expects the inflated skin chooser view, because it looks up six radio buttons and
     * text_view_select by id inside it. An id missing from that layout makes findViewById return
     * null, and the first use of that button then throws NullPointerException. Nothing is saved or
     * reported until the user taps select.
     */
    public void performSKIN(final PREF_CONTENTS _prefCONTENTS, View view, final Activity activity, final Dialog dialog, final FilterChooserDialog.selectClickListener setOnClickListener) {
        final RadioButton radio_boy = view.findViewById(R.id.radio_boy);
        final RadioButton radio_girl = view.findViewById(R.id.radio_girl);
        final RadioButton radio_character = view.findViewById(R.id.radio_character);
        final RadioButton radio_game = view.findViewById(R.id.radio_game);
        final RadioButton radio_animal = view.findViewById(R.id.radio_animal);
        final RadioButton radio_soldier = view.findViewById(R.id.radio_soldier);

        // Preselects the button for the stored key so the dialog opens on the current choice. For
        // example, a stored GAME checks radio_game. An unknown key checks nothing here, and the
        // buttons keep whatever state the layout gives them.
        switch (_prefCONTENTS.getFilter()) {
            case "SOLDIER":
                radio_soldier.setChecked(true);
                break;

            case "BOY":
                radio_boy.setChecked(true);
                break;

            case "GAME":
                radio_game.setChecked(true);
                break;

            case "GIRL":
                radio_girl.setChecked(true);
                break;

            case "CHARACTER":
                radio_character.setChecked(true);
                break;

            case "ANIMAL":
                radio_animal.setChecked(true);
                break;
        }
        // Only the select control commits a choice. The user can move between radio buttons
        // freely, and the preferences stay untouched until this click.
        view.findViewById(R.id.text_view_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons are tested in a fixed order, and only the first checked one is saved
                // and reported. If none is checked, no key is saved and the listener is not
                // called, but the dialog below still closes.
                if (radio_boy.isChecked()) {
                    // Saving before the callback means the listener, and anything it reads from
                    // the preferences, already sees the new key. The second argument is the key
                    // read back through getFilter right after saving, not the literal string.
                    _prefCONTENTS.saveFilter("BOY");
                    // The first argument is the button's displayed text, which is a readable
                    // label, while the second is the stored key. For example, choosing the boy
                    // button and tapping select saves BOY and calls onClick with that button's
                    // text and the key read back.
                    setOnClickListener.onClick(radio_boy.getText().toString(), _prefCONTENTS.getFilter());

                } else if (radio_girl.isChecked()) {
                    _prefCONTENTS.saveFilter("GIRL");
                    setOnClickListener.onClick(radio_girl.getText().toString(), _prefCONTENTS.getFilter());

                } else if (radio_character.isChecked()) {
                    _prefCONTENTS.saveFilter("CHARACTER");
                    setOnClickListener.onClick(radio_character.getText().toString(), _prefCONTENTS.getFilter());

                } else if (radio_game.isChecked()) {
                    _prefCONTENTS.saveFilter("GAME");
                    setOnClickListener.onClick(radio_game.getText().toString(), _prefCONTENTS.getFilter());

                } else if (radio_animal.isChecked()) {
                    _prefCONTENTS.saveFilter("ANIMAL");
                    setOnClickListener.onClick(radio_animal.getText().toString(), _prefCONTENTS.getFilter());

                } else if (radio_soldier.isChecked()) {
                    _prefCONTENTS.saveFilter("SOLDIER");
                    setOnClickListener.onClick(radio_soldier.getText().toString(), _prefCONTENTS.getFilter());

                }

                // Sits outside the if-else chain, so the dialog closes on every tap of select,
                // including when no button was checked.
                dialog.dismiss();
            }
        });
    }

    /**
     * Label side of performSKIN, covering the same six keys. Each key has its own string resource;
     * for example, a stored CHARACTER sets R.string.character. Keys outside these six leave the
     * text unchanged.
     */
    public void getSkinFilter(PREF_CONTENTS _prefCONTENTS, TextView text_view_filter) {

        switch (_prefCONTENTS.getFilter()) {
            case "SOLDIER":
                text_view_filter.setText(R.string.soldier);
                break;

            case "BOY":
                text_view_filter.setText(R.string.boy);
                break;

            case "GAME":
                text_view_filter.setText(R.string.game);
                break;

            case "GIRL":
                text_view_filter.setText(R.string.girl);
                break;

            case "CHARACTER":
                text_view_filter.setText(R.string.character);
                break;

            case "ANIMAL":
                text_view_filter.setText(R.string.animal);
                break;
        }
    }

    /**
     * Label side of performSERVER. The stored key PRISON is shown with R.string.prison_escape. The
     * other five keys use resources named after the key in lower case; for example, SKYBLOCK sets
     * R.string.skyblock.
     */
    public void getServerFilter(PREF_CONTENTS _prefCONTENTS, TextView text_view_filter) {

        switch (_prefCONTENTS.getFilter()) {
            case "PRISON":
                text_view_filter.setText(R.string.prison_escape);
                break;

            case "SKYBLOCK":
                text_view_filter.setText(R.string.skyblock);
                break;

            case "SURVIVAL":
                text_view_filter.setText(R.string.survival);
                break;

            case "MINIGAME":
                text_view_filter.setText(R.string.minigame);
                break;

            case "PARKOUR":
                text_view_filter.setText(R.string.parkour);

                break;

            case "LIFEGAME":
                text_view_filter.setText(R.string.lifegame);

                break;
        }
    }

    /**
     * Same flow as performSKIN, applied to the six server keys: preselect the button for the
     * stored key, then save, report and dismiss when select is tapped. The view must contain all
     * six server buttons and text_view_select.
     */
    public void performSERVER(final PREF_CONTENTS _prefCONTENTS, View view, final Activity activity, final Dialog dialog, final FilterChooserDialog.selectClickListener setOnClickListener) {
        final RadioButton radio_survival = view.findViewById(R.id.radio_survival);
        final RadioButton radio_skyblock = view.findViewById(R.id.radio_skyblock);
        final RadioButton radio_prison_escape = view.findViewById(R.id.radio_prison);
        final RadioButton radio_parkour = view.findViewById(R.id.radio_parkour);
        final RadioButton radio_lifegame = view.findViewById(R.id.radio_lifegame);
        final RadioButton radio_minigame = view.findViewById(R.id.radio_minigame);

        switch (_prefCONTENTS.getFilter()) {
            // The stored PRISON key selects the button found under R.id.radio_prison, the one that
            // saves PRISON below.
            case "PRISON":
                radio_prison_escape.setChecked(true);
                break;

            case "SKYBLOCK":
                radio_skyblock.setChecked(true);
                break;

            case "SURVIVAL":
                radio_survival.setChecked(true);
                break;

            case "MINIGAME":
                radio_minigame.setChecked(true);
                break;

            case "PARKOUR":
                radio_parkour.setChecked(true);

                break;

            case "LIFEGAME":
                radio_lifegame.setChecked(true);

                break;
        }
        view.findViewById(R.id.text_view_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Survival is tested first, so if several buttons were ever checked at once,
                // SURVIVAL would be the key saved.
                if (radio_survival.isChecked()) {
                    _prefCONTENTS.saveFilter("SURVIVAL");
                    setOnClickListener.onClick(radio_survival.getText().toString(), _prefCONTENTS.getFilter());

                } else if (radio_skyblock.isChecked()) {
                    _prefCONTENTS.saveFilter("SKYBLOCK");
                    setOnClickListener.onClick(radio_skyblock.getText().toString(), _prefCONTENTS.getFilter());

                } else if (radio_prison_escape.isChecked()) {
                    // Saves PRISON, the same key that getServerFilter maps to the prison_escape
                    // label.
                    _prefCONTENTS.saveFilter("PRISON");

                    setOnClickListener.onClick(radio_prison_escape.getText().toString(), _prefCONTENTS.getFilter());

                } else if (radio_parkour.isChecked()) {
                    _prefCONTENTS.saveFilter("PARKOUR");
                    setOnClickListener.onClick(radio_parkour.getText().toString(), _prefCONTENTS.getFilter());
                } else if (radio_lifegame.isChecked()) {
                    _prefCONTENTS.saveFilter("LIFEGAME");
                    setOnClickListener.onClick(radio_lifegame.getText().toString(), _prefCONTENTS.getFilter());

                } else if (radio_minigame.isChecked()) {
                    _prefCONTENTS.saveFilter("MINIGAME");
                    setOnClickListener.onClick(radio_minigame.getText().toString(), _prefCONTENTS.getFilter());

                }

                // Closes the dialog after any branch, or when none matched, so the user is never
                // left in the chooser after tapping select.
                dialog.dismiss();
            }
        });
    }

    /**
     * Seed chooser over six keys: MOUNTAIN, CAVE, ISLAND, FLAT, STRUCTURE and VILLAGE. The
     * preselect switch lists them in a different order from the select chain. This has no effect,
     * because each case checks only its own button and each branch saves only its own key.
     */
    public void performSEED(final PREF_CONTENTS _prefCONTENTS, View view, final Activity activity, final Dialog dialog, final FilterChooserDialog.selectClickListener setOnClickListener) {
        final RadioButton radio_mountain = view.findViewById(R.id.radio_mountain);
        final RadioButton radio_cave = view.findViewById(R.id.radio_cave);
        final RadioButton radio_island = view.findViewById(R.id.radio_island);
        final RadioButton radio_flat = view.findViewById(R.id.radio_flat);
        final RadioButton radio_structure = view.findViewById(R.id.radio_structure);
        final RadioButton radio_village = view.findViewById(R.id.radio_village);

        // For example, a stored ISLAND checks radio_island when the dialog opens. Reopening after
        // saving CAVE checks radio_cave instead, because the key is read again on each call.
        switch (_prefCONTENTS.getFilter()) {
            case "ISLAND":
                radio_island.setChecked(true);
                break;

            case "STRUCTURE":
                radio_structure.setChecked(true);
                break;

            case "CAVE":
                radio_cave.setChecked(true);
                break;

            case "FLAT":
                radio_flat.setChecked(true);
                break;

            case "MOUNTAIN":
                radio_mountain.setChecked(true);

                break;

            case "VILLAGE":
                radio_village.setChecked(true);

                break;
        }
        view.findViewById(R.id.text_view_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mountain is tested first. If the user leaves radio_cave checked and taps select,
                // this test fails, the cave branch saves CAVE, and the listener gets the cave
                // button text with the key read back.
                if (radio_mountain.isChecked()) {
                    _prefCONTENTS.saveFilter("MOUNTAIN");
                    setOnClickListener.onClick(radio_mountain.getText().toString(), _prefCONTENTS.getFilter());

                } else if (radio_cave.isChecked()) {
                    _prefCONTENTS.saveFilter("CAVE");
                    setOnClickListener.onClick(radio_cave.getText().toString(), _prefCONTENTS.getFilter());

                } else if (radio_island.isChecked()) {
                    _prefCONTENTS.saveFilter("ISLAND");

                    setOnClickListener.onClick(radio_island.getText().toString(), _prefCONTENTS.getFilter());

                } else if (radio_flat.isChecked()) {
                    _prefCONTENTS.saveFilter("FLAT");
                    setOnClickListener.onClick(radio_flat.getText().toString(), _prefCONTENTS.getFilter());
                } else if (radio_structure.isChecked()) {
                    _prefCONTENTS.saveFilter("STRUCTURE");
                    setOnClickListener.onClick(radio_structure.getText().toString(), _prefCONTENTS.getFilter());

                } else if (radio_village.isChecked()) {
                    _prefCONTENTS.saveFilter("VILLAGE");
                    setOnClickListener.onClick(radio_village.getText().toString(), _prefCONTENTS.getFilter());

                }

                // Dismissal follows the save and the callback, so a listener that reopens or
                // updates UI runs while this dialog is still showing.
                dialog.dismiss();
            }
        });
    }

    /**
     * Label side of performMOD, covering seven keys. CONTENTS and MOB also appear among the guide
     * keys, and VEHICLE among the builds keys. The label for such a key therefore depends on which
     * get...Filter method the caller uses, not on the key alone.
     */
    public void getModFilter(PREF_CONTENTS fConTENTS, TextView textViewFilter) {

        switch (fConTENTS.getFilter()) {
            case "FURNITURE":
                textViewFilter.setText(R.string.furniture);
                break;

            case "LUCKY_BLOCK":
                textViewFilter.setText(R.string.lucky_block);
                break;

            case "MOB":
                textViewFilter.setText(R.string.mob);
                break;

            case "ITEMS":
                textViewFilter.setText(R.string.items);
                break;

            case "TOOLS":
                textViewFilter.setText(R.string.tools);
                break;

            case "CONTENTS":
                textViewFilter.setText(R.string.contents);
                break;

            case "VEHICLE":
                textViewFilter.setText(R.string.vehicle);
                break;
        }

    }

    /**
     * Mod chooser with seven buttons, the most of any chooser here. Its parameters are not
     * declared final, but the lambda below may still capture them because they are never
     * reassigned, which makes them effectively final in Java.
     */
    public void performMOD(PREF_CONTENTS preftoCnTeNtS, View view, Activity activity, Dialog bottomSheetDialog, FilterChooserDialog.selectClickListener clickListener) {
        final RadioButton radio_tools = view.findViewById(R.id.radio_tools);
        final RadioButton radio_furniture = view.findViewById(R.id.radio_furniture);
        final RadioButton radio_vehicle = view.findViewById(R.id.radio_vehicle);
        final RadioButton radio_lucky_block = view.findViewById(R.id.radio_lucky_block);
        final RadioButton radio_mob = view.findViewById(R.id.radio_mob);
        final RadioButton radio_items = view.findViewById(R.id.radio_items);
        final RadioButton radio_contents = view.findViewById(R.id.radio_contents);

        // Preselects from the stored key. For example, LUCKY_BLOCK checks radio_lucky_block, and a
        // key from another category such as SHADER checks nothing.
        switch (preftoCnTeNtS.getFilter()) {
            case "FURNITURE":
                radio_furniture.setChecked(true);
                break;

            case "LUCKY_BLOCK":
                radio_lucky_block.setChecked(true);
                break;

            case "MOB":
                radio_mob.setChecked(true);
                break;

            case "ITEMS":
                radio_items.setChecked(true);
                break;

            case "TOOLS":
                radio_tools.setChecked(true);
                break;

            case "CONTENTS":
                radio_contents.setChecked(true);
                break;

            case "VEHICLE":
                radio_vehicle.setChecked(true);
                break;
        }
        // Uses a lambda in place of the anonymous class used by the skin, server and seed
        // choosers. The behaviour is the same: save, report, then dismiss.
        view.findViewById(R.id.text_view_select).setOnClickListener(
                v -> {
                    // Tools is tested first and contents last. With radio_items checked, the first
                    // five tests fail, ITEMS is saved, and the listener receives the items button
                    // text and the key read back.
                    if (radio_tools.isChecked()) {
                        preftoCnTeNtS.saveFilter("TOOLS");
                        clickListener.onClick(radio_tools.getText().toString(), preftoCnTeNtS.getFilter());

                    } else if (radio_furniture.isChecked()) {
                        preftoCnTeNtS.saveFilter("FURNITURE");
                        clickListener.onClick(radio_furniture.getText().toString(), preftoCnTeNtS.getFilter());

                    } else if (radio_vehicle.isChecked()) {
                        preftoCnTeNtS.saveFilter("VEHICLE");
                        clickListener.onClick(radio_vehicle.getText().toString(), preftoCnTeNtS.getFilter());
                    } else if (radio_lucky_block.isChecked()) {
                        preftoCnTeNtS.saveFilter("LUCKY_BLOCK");
                        clickListener.onClick(radio_lucky_block.getText().toString(), preftoCnTeNtS.getFilter());

                    } else if (radio_mob.isChecked()) {
                        preftoCnTeNtS.saveFilter("MOB");
                        clickListener.onClick(radio_mob.getText().toString(), preftoCnTeNtS.getFilter());

                    } else if (radio_items.isChecked()) {
                        preftoCnTeNtS.saveFilter("ITEMS");
                        clickListener.onClick(radio_items.getText().toString(), preftoCnTeNtS.getFilter());

                    } else if (radio_contents.isChecked()) {
                        preftoCnTeNtS.saveFilter("CONTENTS");
                        clickListener.onClick(radio_contents.getText().toString(), preftoCnTeNtS.getFilter());

                    }


                    // Always runs, whichever branch matched or if none did.
                    bottomSheetDialog.dismiss();
                }
        );

    }

    /**
     * Label side of performSEED. For example, a stored FLAT sets R.string.flat. A key from another
     * category leaves textViewFilter showing whatever it had before.
     */
    public void getSeedFilter(PREF_CONTENTS preftoCnTeNtS, TextView textViewFilter) {

        switch (preftoCnTeNtS.getFilter()) {
            case "ISLAND":
                textViewFilter.setText(R.string.island);
                break;

            case "STRUCTURE":
                textViewFilter.setText(R.string.structure);
                break;

            case "CAVE":
                textViewFilter.setText(R.string.cave);
                break;

            case "FLAT":
                textViewFilter.setText(R.string.flat);
                break;

            case "MOUNTAIN":
                textViewFilter.setText(R.string.mountain);

                break;

            case "VILLAGE":
                textViewFilter.setText(R.string.village);

                break;
        }

    }

    /**
     * Texture chooser with five choices: four BY keys and SHADER. The size buttons are found under
     * ids radio_16, radio_32, radio_64 and radio_128. Each saves the BY key with the same number;
     * for example, radio_32 saves BY32.
     */
    public void performTEXTURE(PREF_CONTENTS preftoCnTeNtS, View view, Activity activity, Dialog bottomSheetDialog, FilterChooserDialog.selectClickListener clickListener) {
        final RadioButton radio_textured_by16 = view.findViewById(R.id.radio_16);
        final RadioButton radio_textured_by32 = view.findViewById(R.id.radio_32);
        final RadioButton radio_textured_by64 = view.findViewById(R.id.radio_64);
        final RadioButton radio_textured_by128 = view.findViewById(R.id.radio_128);
        final RadioButton radio_shader = view.findViewById(R.id.radio_shader);


        // Preselects from the stored key. For example, BY128 checks the button found under
        // R.id.radio_128.
        switch (preftoCnTeNtS.getFilter()) {
            case "SHADER":
                radio_shader.setChecked(true);
                break;

            case "BY16":
                radio_textured_by16.setChecked(true);
                break;

            case "BY32":
                radio_textured_by32.setChecked(true);
                break;

            case "BY64":
                radio_textured_by64.setChecked(true);
                break;

            case "BY128":
                radio_textured_by128.setChecked(true);
                break;
        }
        view.findViewById(R.id.text_view_select).setOnClickListener(
                v -> {
                    // The size buttons are tested before the shader button. When only radio_shader
                    // is checked, all four size tests fail and SHADER is saved.
                    if (radio_textured_by16.isChecked()) {
                        preftoCnTeNtS.saveFilter("BY16");
                        clickListener.onClick(radio_textured_by16.getText().toString(), preftoCnTeNtS.getFilter());
                    } else if (radio_textured_by32.isChecked()) {
                        preftoCnTeNtS.saveFilter("BY32");
                        clickListener.onClick(radio_textured_by32.getText().toString(), preftoCnTeNtS.getFilter());

                    } else if (radio_textured_by64.isChecked()) {
                        preftoCnTeNtS.saveFilter("BY64");
                        clickListener.onClick(radio_textured_by64.getText().toString(), preftoCnTeNtS.getFilter());

                    } else if (radio_textured_by128.isChecked()) {
                        preftoCnTeNtS.saveFilter("BY128");
                        clickListener.onClick(radio_textured_by128.getText().toString(), preftoCnTeNtS.getFilter());

                    } else if (radio_shader.isChecked()) {
                        preftoCnTeNtS.saveFilter("SHADER");
                        clickListener.onClick(radio_shader.getText().toString(), preftoCnTeNtS.getFilter());

                    }


                    // Dismisses after the save and callback, or straight away if no texture button
                    // is checked.
                    bottomSheetDialog.dismiss();
                }
        );
    }

    /**
     * Label side of performTEXTURE, covering the same five keys. For example, a stored BY64 sets
     * R.string.by64, and SHADER sets R.string.shader.
     */
    public void getTextureFilter(PREF_CONTENTS preftoCnTeNtS, TextView textViewFilter) {
        switch (preftoCnTeNtS.getFilter()) {
            case "SHADER":
                textViewFilter.setText(R.string.shader);
                break;

            case "BY16":
                textViewFilter.setText(R.string.by16);
                break;

            case "BY32":
                textViewFilter.setText(R.string.by32);
                break;

            case "BY64":
                textViewFilter.setText(R.string.by64);
                break;

            case "BY128":
                textViewFilter.setText(R.string.by128);
                break;
        }
    }

    /**
     * Label side of performBUILDS. VEHICLE uses R.string.vehicle, the same label the mod chooser
     * shows for that key. REDSTONE and COMMAND use the same resources as getGuideFilter.
     */
    public void getBuildsFilter(PREF_CONTENTS preftoCnTeNtS, TextView textViewFilter) {
        switch (preftoCnTeNtS.getFilter()) {
            case "MODERN_AGE_BUILD":
                textViewFilter.setText(R.string.modern_age_build);
                break;

            case "SKY_WARS":
                textViewFilter.setText(R.string.sky_wars);
                break;

            case "REDSTONE":
                textViewFilter.setText(R.string.redstone);
                break;

            case "VEHICLE":
                textViewFilter.setText(R.string.vehicle);
                break;

            case "MIDDLE_AGE_BUILD":
                textViewFilter.setText(R.string.middle_age_build);
                break;

            case "COMMAND":
                textViewFilter.setText(R.string.command);
                break;
        }
    }

    /**
     * Sets the guide filter label. The keys listed here are CONTENTS, MOB, FARM, REDSTONE, INTERIOR
     * and COMMAND, the ones the guide choosers save; any other key leaves the text unchanged.
     */
    public void getGuideFilter(PREF_CONTENTS preftoCnTeNtS, TextView textViewFilter) {

        switch (preftoCnTeNtS.getFilter()) {
            case "CONTENTS":
                textViewFilter.setText(R.string.contents);
                break;

            case "MOB":
                textViewFilter.setText(R.string.mob);
                break;

            case "FARM":
                textViewFilter.setText(R.string.farm);
                break;

            case "REDSTONE":
                textViewFilter.setText(R.string.redstone);
                break;

            // This key has no resource of its own name; its label is R.string.build.
            case "INTERIOR":
                textViewFilter.setText(R.string.build);
                break;

            case "COMMAND":
                textViewFilter.setText(R.string.command);
                break;
        }
    }

    /**
     * Builds chooser over six keys. Two keys are longer than their button names: radio_middle_age
     * saves MIDDLE_AGE_BUILD and radio_modern_age saves MODERN_AGE_BUILD.
     */
    public void performBUILDS(PREF_CONTENTS contents, View view, Activity activity, Dialog bottomSheetDialog, FilterChooserDialog.selectClickListener clickListener) {
        final RadioButton radio_middle_age = view.findViewById(R.id.radio_middle_age);
        final RadioButton radio_modern_age = view.findViewById(R.id.radio_modern_age);
        final RadioButton radio_vehicle = view.findViewById(R.id.radio_vehicle);
        final RadioButton radio_sky_wars = view.findViewById(R.id.radio_sky_wars);
        final RadioButton radio_redstone = view.findViewById(R.id.radio_redstone);
        final RadioButton radio_command = view.findViewById(R.id.radio_command);


        // For example, a stored MODERN_AGE_BUILD checks radio_modern_age. The short form
        // MODERN_AGE matches no case and checks nothing.
        switch (contents.getFilter()) {
            case "MODERN_AGE_BUILD":
                radio_modern_age.setChecked(true);
                break;

            case "SKY_WARS":
                radio_sky_wars.setChecked(true);
                break;

            case "REDSTONE":
                radio_redstone.setChecked(true);
                break;

            case "VEHICLE":
                radio_vehicle.setChecked(true);
                break;

            case "MIDDLE_AGE_BUILD":
                radio_middle_age.setChecked(true);
                break;

            case "COMMAND":
                radio_command.setChecked(true);
                break;
        }
        view.findViewById(R.id.text_view_select).setOnClickListener(
                v -> {
                    // Middle age is tested first and command last. With radio_sky_wars checked,
                    // SKY_WARS is saved and reported.
                    if (radio_middle_age.isChecked()) {
                        contents.saveFilter("MIDDLE_AGE_BUILD");
                        clickListener.onClick(radio_middle_age.getText().toString(), contents.getFilter());

                    } else if (radio_modern_age.isChecked()) {
                        contents.saveFilter("MODERN_AGE_BUILD");

                        clickListener.onClick(radio_modern_age.getText().toString(), contents.getFilter());

                    } else if (radio_vehicle.isChecked()) {
                        contents.saveFilter("VEHICLE");
                        clickListener.onClick(radio_vehicle.getText().toString(), contents.getFilter());
                    } else if (radio_sky_wars.isChecked()) {
                        contents.saveFilter("SKY_WARS");
                        clickListener.onClick(radio_sky_wars.getText().toString(), contents.getFilter());

                    } else if (radio_redstone.isChecked()) {
                        contents.saveFilter("REDSTONE");
                        clickListener.onClick(radio_redstone.getText().toString(), contents.getFilter());

                    } else if (radio_command.isChecked()) {
                        contents.saveFilter("COMMAND");
                        clickListener.onClick(radio_command.getText().toString(), contents.getFilter());

                    }



                    // Closes the bottom sheet once per tap of select, after any save and callback.
                    bottomSheetDialog.dismiss();
                }
        );
    }

    /**
     * Banner chooser with four buttons. Its keys are the ones getBannerFilter maps, and each
     * button saves the key named after it; for example, radio_cool saves COOL.
     */
    public void performBANNER(PREF_CONTENTS contents, View view, Activity activity, Dialog bottomSheetDialog, FilterChooserDialog.selectClickListener clickListener) {
        final RadioButton radio_flag = view.findViewById(R.id.radio_flag);
        final RadioButton radio_cool = view.findViewById(R.id.radio_cool);
        final RadioButton radio_pretty = view.findViewById(R.id.radio_pretty);
        final RadioButton radio_design = view.findViewById(R.id.radio_design);


        // Preselects from the stored key, so reopening after choosing PRETTY shows radio_pretty
        // checked.
        switch (contents.getFilter()) {
            case "PRETTY":
                radio_pretty.setChecked(true);
                break;

            case "COOL":
                radio_cool.setChecked(true);
                break;

            case "FLAG":
                radio_flag.setChecked(true);
                break;

            case "DESIGN":
                radio_design.setChecked(true);
                break;
        }
        view.findViewById(R.id.text_view_select).setOnClickListener(
                v -> {
                    // Flag is tested first, then cool, pretty and design. Only the first checked
                    // button in that order is saved and passed to the listener.
                    if (radio_flag.isChecked()) {
                        contents.saveFilter("FLAG");
                        clickListener.onClick(radio_flag.getText().toString(), contents.getFilter());

                    } else if (radio_cool.isChecked()) {
                        contents.saveFilter("COOL");
                        clickListener.onClick(radio_cool.getText().toString(), contents.getFilter());

                    } else if (radio_pretty.isChecked()) {
                        contents.saveFilter("PRETTY");
                        clickListener.onClick(radio_pretty.getText().toString(), contents.getFilter());

                    } else if (radio_design.isChecked()) {
                        contents.saveFilter("DESIGN");
                        clickListener.onClick(radio_design.getText().toString(), contents.getFilter());
                    }



                    // Runs even when no banner button is checked, in which case no key was saved.
                    bottomSheetDialog.dismiss();
                }
        );

    }

    /**
     * Guide chooser over six keys. MOB and CONTENTS are also mod keys, and REDSTONE and COMMAND
     * are also builds keys, so a stored key from those choosers preselects the button of the same
     * name here.
     */
    public void performGUIDE(PREF_CONTENTS contents, View view, Activity activity, Dialog bottomSheetDialog, FilterChooserDialog.selectClickListener clickListener) {
        final RadioButton radio_redstone = view.findViewById(R.id.radio_redstone);
        final RadioButton radio_command = view.findViewById(R.id.radio_command);
        final RadioButton radio_farm = view.findViewById(R.id.radio_farm);
        final RadioButton radio_interior = view.findViewById(R.id.radio_interior);
        final RadioButton radio_mob = view.findViewById(R.id.radio_mob);
        final RadioButton radio_contents = view.findViewById(R.id.radio_contents);

        // For example, a stored FARM checks radio_farm, and a stored INTERIOR checks
        // radio_interior.
        switch (contents.getFilter()) {
            case "MOB":
                radio_mob.setChecked(true);
                break;

            case "FARM":
                radio_farm.setChecked(true);
                break;

            case "REDSTONE":
                radio_redstone.setChecked(true);
                break;

            case "CONTENTS":
                radio_contents.setChecked(true);
                break;

            case "INTERIOR":
                radio_interior.setChecked(true);
                break;

            case "COMMAND":
                radio_command.setChecked(true);
                break;
        }
        view.findViewById(R.id.text_view_select).setOnClickListener(
                v -> {
                    // Redstone is tested first and contents last. With radio_interior checked,
                    // INTERIOR is saved and the listener receives the interior button text and the
                    // key read back.
                    if (radio_redstone.isChecked()) {
                        contents.saveFilter("REDSTONE");
                        clickListener.onClick(radio_redstone.getText().toString(), contents.getFilter());

                    } else if (radio_command.isChecked()) {
                        contents.saveFilter("COMMAND");
                        clickListener.onClick(radio_command.getText().toString(), contents.getFilter());

                    } else if (radio_farm.isChecked()) {
                        contents.saveFilter("FARM");
                        clickListener.onClick(radio_farm.getText().toString(), contents.getFilter());

                    } else if (radio_interior.isChecked()) {
                        contents.saveFilter("INTERIOR");
                        clickListener.onClick(radio_interior.getText().toString(), contents.getFilter());

                    } else if (radio_mob.isChecked()) {
                        contents.saveFilter("MOB");
                        clickListener.onClick(radio_mob.getText().toString(), contents.getFilter());

                    } else if (radio_contents.isChecked()) {
                        contents.saveFilter("CONTENTS");
                        clickListener.onClick(radio_contents.getText().toString(), contents.getFilter());

                    }



                    // Dismisses the bottom sheet after the chain, whether or not any guide button
                    // was checked.
                    bottomSheetDialog.dismiss();
                }
        );

    }

    public void performMAP(PREF_CONTENTS preftoCnTeNtS, TextView textViewFilter) {

    }


}
