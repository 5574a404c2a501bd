/*
 * onResume calls refresh, which loads every range through doBackgroundLoad and passes the list to
 * render. render rebuilds the content container from scratch each time. It adds DisplayableRange
 * rows sorted by their type's sort order, then one buy row per unpurchased premium type. Per-row
 * buttons are made visible only where show is called. The edit and duplicate dialogs receive
 * refreshListener, and delete calls refresh itself, so changes reach the screen by reloading.
 * createRange is the single gate for typed, duplicated and imported ranges.
 */
package com.calnenia.preflopplus.ui.ranges;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ranges.ExportRangesService;
import com.calnenia.preflopplus.ranges.ExportedRangeContent;
import com.calnenia.preflopplus.ranges.PremiumRangeType;
import com.calnenia.preflopplus.ranges.PurchasedPremiumRangesRegistry;
import com.calnenia.preflopplus.ranges.Range;
import com.calnenia.preflopplus.ranges.RangeService;
import com.calnenia.preflopplus.ranges.RangeType;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.util.DefaultOnPaywallEventListener;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.ui.util.ProgressBarEnabledBackgroundWork;
import com.calnenia.preflopplus.ui.util.ProgressBarEnabledUiWork;
import com.calnenia.preflopplus.util.PreflopGeneralListener;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The user's, the purchased premium and the built-in ranges, user ranges first, followed by the
 * premium ranges not bought yet. A tap opens a range (or the purchase screen of an unbought one).
 * Only user ranges can be renamed or deleted; any range can be duplicated into a user range. New
 * ranges (typed or imported) pass the ranges paywall.
 */
public class MyRangesActivity extends AbstractPreFlopActivity {

    private RangeService rangeService;
    private PurchasedPremiumRangesRegistry purchasedPremiumRangesRegistry;
    /**
     * Kept for the activity's lifetime so that onPause can reach its progress dialog.
     */
    private RangeExportManager rangeExportManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rangeService = new RangeService(this);
        purchasedPremiumRangesRegistry = new PurchasedPremiumRangesRegistry(this);
        rangeExportManager = new RangeExportManager(this);
        findViewById(R.id.my_ranges_add_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createRange(new PreflopGeneralListener() {
                    @Override
                    public void onEvent() {
                        new AddNewRangeDialog(MyRangesActivity.this).show();
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reload happens on resume rather than in onCreate, so ranges changed on screens
        // opened from here, such as import or a range's own view, appear on return.
        refresh();
    }

    private void createRange(final PreflopGeneralListener create) {
        // The create listener runs only from onPassedPaywall. MY_RANGES_CREATE labels the paywall
        // event for all three entry points: add, duplicate and import.
        getPaywallHandler().executeWithRangesPaywall(new DefaultOnPaywallEventListener() {
            @Override
            public void onPassedPaywall() {
                create.onEvent();
            }
        }, PaywallEventType.MY_RANGES_CREATE);
    }

    private void refresh() {
        doBackgroundLoad(new ProgressBarEnabledBackgroundWork<List<Range>>() {
            @Override
            public List<Range> doWorkInBackground() {
                // This is doBackgroundLoad's background step; its result is passed to
                // doWorkInForeground.
                return rangeService.getAllRanges();
            }
        }, new ProgressBarEnabledUiWork<List<Range>>() {
            @Override
            public void doWorkInForeground(List<Range> ranges) {
                render(ranges);
            }
        }, true);
    }

    private void render(List<Range> ranges) {
        List<DisplayableRange> rows = new ArrayList<>();
        for (final Range range : ranges) {
            rows.add(new DisplayableRange(range, new PreflopGeneralListener() {
                @Override
                public void onEvent() {
                    Intent intent = new Intent(MyRangesActivity.this, ShowRangeActivity.class);
                    // The Range object itself travels as an extra, so Range must be storable in an
                    // Intent.
                    intent.putExtra(ShowRangeActivity.BUNDLE_KEY_RANGE, range);
                    startActivity(intent);
                }
            }, range.getRangeType().getSortOrder(), R.layout.my_ranges_row));
        }
        // Collections.sort is stable, so ranges of the same type keep the order in which
        // getAllRanges returned them.
        Collections.sort(rows, new Comparator<DisplayableRange>() {
            @Override
            public int compare(DisplayableRange r1, DisplayableRange r2) {
                return Integer.compare(r1.getSortOrder(), r2.getSortOrder());
            }
        });

        // One listener is shared by every row's edit and duplicate dialog, and any of them can
        // trigger a full reload.
        final PreflopGeneralListener refreshListener = new PreflopGeneralListener() {
            @Override
            public void onEvent() {
                refresh();
            }
        };
        ViewGroup content = findViewById(R.id.my_ranges_content);
        // Cleared before adding, so a refresh replaces the rows instead of appending to them.
        content.removeAllViews();
        for (final DisplayableRange row : rows) {
            View view = addRow(content, row.getName(), row.getRangeType(), row.getClickedListener());
            // Only USER rows get edit and delete. Every row, including built-in and purchased
            // premium ones, gets duplicate.
            if (row.getRangeType() == RangeType.USER) {
                show(view, R.id.my_ranges_cell_edit, new PreflopGeneralListener() {
                    @Override
                    public void onEvent() {
                        new EditRangeDialog(MyRangesActivity.this, row, refreshListener).show();
                    }
                });
                show(view, R.id.my_ranges_cell_delete, new PreflopGeneralListener() {
                    @Override
                    public void onEvent() {
                        confirmDelete(row);
                    }
                });
            }
            show(view, R.id.my_ranges_cell_duplicate, new PreflopGeneralListener() {
                @Override
                public void onEvent() {
                    // Duplicating goes through createRange as well, so it meets the same paywall
                    // as a new range before the dialog opens.
                    createRange(new PreflopGeneralListener() {
                        @Override
                        public void onEvent() {
                            new DuplicateRangeDialog(MyRangesActivity.this, row, refreshListener).show();
                        }
                    });
                }
            });
        }
        // Unbought premium types are not ranges from the service. They are appended after all
        // sorted rows, in PremiumRangeType declaration order, so they always come last.
        for (final PremiumRangeType premiumRangeType : PremiumRangeType.values()) {
            if (!purchasedPremiumRangesRegistry.isPurchased(premiumRangeType)) {
                PreflopGeneralListener purchase = new PreflopGeneralListener() {
                    @Override
                    public void onEvent() {
                        openPurchase(premiumRangeType);
                    }
                };
                // Shown with the PREMIUM type's icon and tint; the same listener serves both a tap
                // on the row and a tap on the buy button.
                View view = addRow(content, premiumRangeType.getLabel(), RangeType.PREMIUM, purchase);
                show(view, R.id.my_ranges_cell_buy, purchase);
            }
        }
    }

    /**
     * Inflated with the container as parent but not attached, then added at the end. The row is
     * returned so callers can reveal its buttons.
     */
    private View addRow(ViewGroup content, String name, RangeType rangeType, final PreflopGeneralListener clicked) {
        View view = getLayoutInflater().inflate(R.layout.my_ranges_row, content, false);
        ImageView icon = view.findViewById(R.id.my_ranges_cell_icon);
        icon.setImageTintList(getResources().getColorStateList(rangeType.getTintColorId()));
        icon.setImageResource(rangeType.getImageResourceId());
        ((TextView) view.findViewById(R.id.my_ranges_cell_title)).setText(name);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked.onEvent();
            }
        });
        content.addView(view);
        return view;
    }

    private void show(View row, int buttonId, final PreflopGeneralListener action) {
        View button = row.findViewById(buttonId);
        // Visibility is only ever set to VISIBLE here. Rows are new on each render, so no button
        // stays visible from an earlier render.
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.onEvent();
            }
        });
    }

    private void openPurchase(PremiumRangeType premiumRangeType) {
        Intent intent = new Intent(this, PurchasePremiumRangeActivity.class);
        intent.putExtra(PurchasePremiumRangeActivity.BUNDLE_KEY_RANGE, premiumRangeType);
        startActivity(intent);
    }

    private void confirmDelete(final DisplayableRange row) {
        new AlertDialog.Builder(this)
                .setTitle(MessageFormat.format(getString(R.string.my_ranges_delete_title), row.getName()))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes by the range id and reloads the list instead of editing it in
                        // place. The negative button has a null listener, which simply dismisses
                        // the dialog.
                        rangeService.delete(row.getId());
                        refresh();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lets the export manager finalize its progress dialog when the screen pauses, for example
        // while an export is running.
        rangeExportManager.finalizeProgressDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my_ranges_toolbar_menu, menu);
        // Returning true makes the toolbar menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_import:
                // Import also passes through createRange, so it is paywalled like a typed range.
                createRange(new PreflopGeneralListener() {
                    @Override
                    public void onEvent() {
                        startActivity(new Intent(MyRangesActivity.this, AddNewRangeViaImportActivity.class));
                    }
                });
                return true;
            case R.id.action_export_share:
                // The service is created on each click and captured by the export work, which
                // RangeExportManager runs off the UI thread with the given progress text.
                final ExportRangesService exportRangesService = new ExportRangesService(this);
                rangeExportManager.doExport(new ExecuteRangeExportListener() {
                    @Override
                    public ExportedRangeContent execute() {
                        return exportRangesService.exportAll();
                    }
                }, getString(R.string.my_ranges_exporting_all));
                return true;
            case R.id.action_help:
                startActivity(new Intent(this, RangesHelpActivity.class));
                return true;
            default:
                // Unknown item ids fall through to the base class.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_ranges;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.menu_my_ranges;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return true;
    }
}
