/*
 * Database migration to version 3 that marks the app as installed, then starts a background thread
 * that asks the server whether this advertising id was installed before. When the server returns
 * an earlier installation time, that time replaces the local one, each listed training registry
 * gets 100 completed items for today, and a re-install event goes to Firebase analytics. The
 * remote check runs after onUpgrade has returned, so the upgrade never waits on the network and
 * remote failures never abort the migration.
 */
package com.calnenia.preflopplus.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.server.PreflopPlusServerBroker;
import com.calnenia.preflopplus.training.AbstractTrainMeTrackingRegistry;
import com.calnenia.preflopplus.training.CombinatoricsTrackingRegistry;
import com.calnenia.preflopplus.training.EquityDrillsTrackingRegistry;
import com.calnenia.preflopplus.training.EvTrainerTrackingRegistry;
import com.calnenia.preflopplus.training.PotOddsTrackingRegistry;
import com.calnenia.preflopplus.training.RunoutTrackingRegistry;
import com.calnenia.preflopplus.training.TrainMeTrackingRegistry;
import com.calnenia.preflopplus.training.ranges.RangesTrainingTrackingRegistry;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

class Migration0003 implements MigrationTo {

	@Override
	public void onUpgrade(SQLiteDatabase db, final Context context) {
		final LicenseRegistry licenseRegistry = new LicenseRegistry(context);
		// Runs synchronously before the thread starts, so the local install mark exists even if
		// the remote lookup fails.
		licenseRegistry.markInstalled();

		// Ask the server for a previous time of installation of this device to detect a re-install.
		new Thread() {

			public void run() {
				AdvertisingIdClient.Info adInfo;
				// Every failure in this block is caught below and only logged, from the
				// advertising id lookup through the server call to the registry updates. Nothing
				// is reported back to the migration.
				try {
					adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
					String androidAdvertisingId = adInfo.getId();
					Long timeOfInstallation = new PreflopPlusServerBroker(context)
							.checkPreviousTimeOfInstallationFor(androidAdvertisingId);
					// A null reply means the server has no earlier record, so the install is left
					// as a first install.
					if (timeOfInstallation != null) {
						PreFlopPlusLogger.i("Found remote time of installation. This is a re-install. Addressing now.");
						licenseRegistry.setTimeOfInstallation(timeOfInstallation);
						maxOutAllTraining(context);
						
						// Updating firebase about this.
						PreflopPlusFirebaseAnalyticsReporter reporter = new PreflopPlusFirebaseAnalyticsReporter(context);
						reporter.reportReInstall();
					} else {
						PreFlopPlusLogger
								.w("Time of installation returned from server is empty ... ignoring.");
					}
				} catch (Throwable e) {
					PreFlopPlusLogger
							.w("Failed to get android advertising id ... ignoring remote time of installation registration",
									e);
				}
			}

		}.start();

	}

	/**
	 * Applies the same update to seven registries, so each records 100 completed items for the
	 * current day.
	 */
	private void maxOutAllTraining(Context context) {
		PreFlopPlusLogger.i("Maxing out all training for today.");
		maxOutRegistry(new PotOddsTrackingRegistry(context));
		maxOutRegistry(new RangesTrainingTrackingRegistry(context));
		maxOutRegistry(new RunoutTrackingRegistry(context));
		maxOutRegistry(new TrainMeTrackingRegistry(context));
		maxOutRegistry(new CombinatoricsTrackingRegistry(context));
		maxOutRegistry(new EvTrainerTrackingRegistry(context));
		maxOutRegistry(new EquityDrillsTrackingRegistry(context));
	}

	private void maxOutRegistry(AbstractTrainMeTrackingRegistry trainMeTrackingRegistry) {
		// Called before setCompletedToday, so the count is written after the registry's current
		// day has been updated.
		trainMeTrackingRegistry.updateCurrentDay();
		long dailyGoal = 100;
		trainMeTrackingRegistry.setCompletedToday(dailyGoal);
	}

	@Override
	public int toVersion() {
		return 3;
	}
}
