/*
 * Keeps one periodic background job per tracked ad, run by AdBidNotificationJobService. The ad id
 * is used as the job id and is also passed in the job extras. The id lets cancelJob find the job,
 * and the extras tell the service which ad to check. Callers use updateJob, which follows the ad's
 * tracking flag, or applyAction for an explicit cancel, create or cancel-then-create.
 */
package com.valneno.android.app.tweedehands;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import app.model.Ad;

import java.util.Iterator;

public class AdBidJobScheduler {

    /**
     * Scans all pending jobs of this app and cancels those whose id equals the ad id; when nothing
     * matches, nothing happens.
     */
    private void cancelJob(Context context, Ad ad) {
        final JobScheduler scheduler = getJobScheduler(context);
        Iterator<JobInfo> jobInfoIterator = scheduler.getAllPendingJobs().iterator();
        final int adId = ad.getId();

        while (jobInfoIterator.hasNext()) {
            JobInfo job = jobInfoIterator.next();
            if (adId == job.getId()) {
                scheduler.cancel(job.getId());
            }
        }

    }

    private void scheduleJob(Context context, ComponentName component, Ad ad) {
        JobInfo.Builder builder = new JobInfo.Builder(ad.getId(), component);
        // The frequency is in minutes and is turned into milliseconds, so 15 gives 15 * 60 * 1000
        // = 900000.
        builder.setPeriodic(ad.getUpdateFrequency() * 60 * 1000);
        // Persisted jobs survive a reboot; the platform accepts this only when the app holds the
        // boot-completed permission.
        builder.setPersisted(true);
        PersistableBundle extras = new PersistableBundle();
        extras.putInt("adId", ad.getId());
        builder.setExtras(extras);

        JobScheduler scheduler = getJobScheduler(context);
        scheduler.schedule(builder.build());
    }

    private void scheduleJobForAd(Context context, Ad ad) {
        final ComponentName component = new ComponentName(context.getPackageName(), AdBidNotificationJobService.class.getName());
        scheduleJob(context, component, ad);
    }

    private void recreateJob(Context context, Ad ad) {
        cancelJob(context, ad);
        scheduleJobForAd(context, ad);
    }

    protected JobScheduler getJobScheduler(Context context) {
        return (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    public void updateJob(Context context, Ad ad) {
        // UPDATE is never chosen here; it can only be reached through applyAction.
        applyAction(context, ad, ad.isTracking() ? JobAction.CREATE : JobAction.CANCEL);
    }

    public void applyAction(Context context, Ad ad, JobAction action) {
        switch (action) {
            case CANCEL:
                cancelJob(context, ad);
                break;
            case CREATE:
                scheduleJobForAd(context, ad);
                break;
            case UPDATE:
                recreateJob(context, ad);
                break;
        }
    }

    enum JobAction {
        CANCEL,
        CREATE,
        UPDATE
    }
}
