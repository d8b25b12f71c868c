/*
 * Keeps JobScheduler jobs in step with a search criteria's notification setting. applySchedule
 * maps the enabled flag to CREATE or CANCEL, and applyAction then schedules, cancels, or cancels
 * and schedules again. Each criteria owns a block of 1000 job ids starting at id * 1000, so
 * cancelling can pick its jobs out of all pending jobs by range; only index 0 is scheduled here.
 * Each job is periodic, persisted across reboots, and carries the criteria id in its extras for
 * AdNotificationJobService.
 */
package com.valneno.android.app.tweedehands;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import app.model.SearchCriteria;

import java.util.List;

public class SearchJobScheduler {
    enum JobAction {CANCEL, CREATE, UPDATE}

    protected JobScheduler getJobScheduler(Context c) {
        return (JobScheduler) c.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    public void applySchedule(Context c, SearchCriteria sc) {
        // Enabled notifications map to CREATE rather than UPDATE, so nothing is cancelled first;
        // JobScheduler.schedule replaces a pending job with the same id.
        applyAction(c, sc, sc.isNotificationEnabled()?JobAction.CREATE:JobAction.CANCEL );
    }

    private void cancelJobsFor(Context c, SearchCriteria sc) {
        JobScheduler scheduler = getJobScheduler(c);
        List<JobInfo> jobInfos = scheduler.getAllPendingJobs();
        // Job ids of a search criteria lie in [id * 1000, (id + 1) * 1000)
        final int firstJobId = sc.getId() * 1000;
        // For criteria id 3 this cancels pending jobs 3000 through 3999 and leaves other
        // criteria's jobs alone.
        final int endJobId = (sc.getId() + 1) * 1000;
        for(JobInfo j: jobInfos) {
            if(firstJobId <= j.getId() && j.getId() < endJobId) {
                scheduler.cancel(j.getId());
            }
        }
    }

    public void applyAction(Context c, SearchCriteria sc, JobAction a) {
        switch(a) {
            case CANCEL:
                cancelJobsFor(c, sc);
                break;
            case CREATE:
                scheduleNotifications(c, sc);
                break;
            case UPDATE:
                rescheduleJobsFor(c, sc);
                break;
        }
    }

    private int jobIdFor(int searchCriteriaId, int idx) {
        // Must match the range in cancelJobsFor, and idx must stay below 1000 or the id lands in
        // the next criteria's block.
        return searchCriteriaId * 1000 + idx;
    }

    private void enqueuePeriodicJob(Context ctxt, ComponentName component, SearchCriteria sc, int jobIndex, long interval) {
        JobInfo.Builder b = new JobInfo.Builder(jobIdFor(sc.getId(),jobIndex), component);
        b.setPeriodic(interval);
        b.setPersisted(true);
        PersistableBundle persistableBundle = new PersistableBundle();
        // Puts the owning criteria id into the job under the key searchCriteriaId.
        persistableBundle.putInt("searchCriteriaId", sc.getId());
        b.setExtras(persistableBundle);

        getJobScheduler(ctxt).schedule(b.build());
    }

    private void scheduleNotifications(Context c, SearchCriteria sc) {
        // The update frequency is treated as minutes: 15 becomes 15 * 60 * 1000 = 900000 ms.
        enqueuePeriodicJob(c, new ComponentName(c.getPackageName(), AdNotificationJobService.class.getName()), sc, 0, sc.getUpdateFrequency()*60*1000);
    }

    private void rescheduleJobsFor(Context c, SearchCriteria sc) {
        // Cancelling first clears every job in the criteria's block before index 0 is scheduled
        // again.
        cancelJobsFor(c, sc);
        scheduleNotifications(c, sc);
    }
}
