package app.storage;

import static org.junit.Assert.assertEquals;

import app.model.AccountInfo;

import org.junit.Test;

import java.util.List;

import testsupport.SdkTest;

public class AccountDaoTest extends SdkTest {

    @Test
    public void savingANameAgainReplacesItAndOnlyPlatformAccountsAreListedNewestFirst() {
        AccountDao dao = AccountDao.getInstance();
        dao.saveAccount(new AccountInfo("platform", "player01", "secret01"));
        dao.saveAccount(new AccountInfo("platform", "player02", "secret02"));
        dao.saveAccount(new AccountInfo("platform", "player01", "secret03"));
        dao.saveAccount(new AccountInfo("facebook", "Fb Player", "fb-token-1"));

        List<AccountInfo> listed = dao.queryPlatformAccounts();
        assertEquals(2, listed.size());
        assertEquals("player01", listed.get(0).getName());
        assertEquals("secret03", listed.get(0).getToken());
        assertEquals("player02", listed.get(1).getName());
        assertEquals("facebook", dao.getLatestAccount().getType());
        assertEquals("player01", dao.getLatestPlatformAccount().getName());

        for (int i = 0; i < 25; i++) {
            dao.saveAccount(new AccountInfo("platform", "many" + i, "secret"));
        }
        assertEquals(20, dao.queryPlatformAccounts().size());
        assertEquals("many24", dao.queryPlatformAccounts().get(0).getName());
    }
}
