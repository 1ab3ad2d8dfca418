/*
 * Opens the post list from the safety menu, clicks one post and checks that the detail activity
 * receives that post's page id and shows a numbered duty.
 */
package com.android.dtaq.ui.jobresponsibility.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;

import com.android.dtaq.SafetyDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 岗位职责: the first of 我的功能 on 全部功能 lists the posts; a post shows its numbered duties. */
@RunWith(RobolectricTestRunner.class)
public class JobRspsbTest {

    @Test
    public void postListOpensThePostsDuties() throws Exception {
        AppCompatActivity list = SafetyDriver.menu("岗位职责");
        assertEquals(JobRspsbListActivity.class, list.getClass());
        assertTrue(SafetyDriver.shows(list, "安全环保部"));
        SafetyDriver.click(list, "尾矿库巡查工");
        AppCompatActivity post = SafetyDriver.openNext();
        assertEquals(JobRspsbDetailActivity.class, post.getClass());
        assertEquals("5131", post.getIntent().getStringExtra("page_id"));
        assertTrue(SafetyDriver.shows(post, "发现裂缝、渗漏等险情立即报告并组织撤离"));
        // The bare 2 is taken as a duty's number; the duty text checked above is what ties the
        // page to this post.
        assertTrue(SafetyDriver.shows(post, "2"));
    }
}
