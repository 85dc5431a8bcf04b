package com.valravia.apk.utils;

import com.valravia.apk.Environment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends mail over SMTP to Environment.MAIL_HOST:MAIL_PORT, addressed to Environment.MAIL_TO.
 */
public class EmailUtils {

    /**
     * Sends on a background thread and returns at once, so it may be called on the main thread.
     * A failed send is only logged. The mail comes from the feedback mailbox itself.
     */
    public static void sendEmail(final String subject, final String content, final ArrayList<String> paths) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Properties props = new Properties();
                    props.put("mail.smtp.host", Environment.MAIL_HOST);
                    props.put("mail.smtp.port", String.valueOf(Environment.MAIL_PORT));
                    MimeMessage msg = new MimeMessage(Session.getInstance(props));
                    msg.setFrom(new InternetAddress(Environment.MAIL_TO));
                    msg.setRecipient(Message.RecipientType.TO, new InternetAddress(Environment.MAIL_TO));
                    msg.setSubject(subject, "UTF-8");
                    Multipart body = new MimeMultipart();
                    MimeBodyPart text = new MimeBodyPart();
                    text.setText(content, "UTF-8");
                    body.addBodyPart(text);
                    for (String path : paths) {
                        MimeBodyPart file = new MimeBodyPart();
                        file.attachFile(path);
                        body.addBodyPart(file);
                    }
                    msg.setContent(body);
                    Transport.send(msg);
                } catch (MessagingException | IOException e) {
                    LogUtil.exception(e);
                }
            }
        }).start();
    }
}
