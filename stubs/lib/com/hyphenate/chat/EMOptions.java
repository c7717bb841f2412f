// Stand-in for the Easemob chat SDK's EMOptions (com.hyphenate.chat): the settings given to
// EMClient.init.
package com.hyphenate.chat;

/**
 * These settings are only stored and never read, so unlike the Easemob SDK autoLogin does not
 * restore the last session after a restart.
 */
public class EMOptions {
    boolean autoLogin = true;
    boolean requireAck;
    boolean requireDeliveryAck;
    boolean requireServerAck;
    boolean acceptInvitationAlways;
    boolean autoAcceptGroupInvitation;
    boolean deleteMessagesAsExitGroup;
    boolean chatroomOwnerLeave;

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setRequireAck(boolean requireAck) {
        this.requireAck = requireAck;
    }

    public void setRequireDeliveryAck(boolean requireDeliveryAck) {
        this.requireDeliveryAck = requireDeliveryAck;
    }

    public void setRequireServerAck(boolean requireServerAck) {
        this.requireServerAck = requireServerAck;
    }

    public void setAcceptInvitationAlways(boolean accept) {
        this.acceptInvitationAlways = accept;
    }

    public void setAutoAcceptGroupInvitation(boolean accept) {
        this.autoAcceptGroupInvitation = accept;
    }

    public void setDeleteMessagesAsExitGroup(boolean delete) {
        this.deleteMessagesAsExitGroup = delete;
    }

    public void allowChatroomOwnerLeave(boolean allow) {
        this.chatroomOwnerLeave = allow;
    }
}
