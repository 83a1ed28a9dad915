package com.dranonix.lollipop.screens;

import com.dranonix.lollipop.JobTest;
import com.dranonix.lollipop.api.response_model.user.LoginResponse;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.screens.home.view.MainActivity;
import com.dranonix.lollipop.screens.welcome.view.WelcomeActivity;
import com.dranonix.lollipop.utils.UserUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J1: the app's start. */
public class StartTest extends JobTest {
    @Test
    public void storedTokenOpensMainWithProfile() throws Exception {
        LoginResponse user = register("Ann");
        launchSignedIn(user);
        UserModel stored = UserUtils.getUserObject();
        assertEquals(user.getUserModel().getId(), stored.getId());
    }

    @Test
    public void noTokenOpensWelcome() {
        host.launch();
        assertTrue(host.waitFor(() -> host.top() instanceof WelcomeActivity, 10000));
    }
}
