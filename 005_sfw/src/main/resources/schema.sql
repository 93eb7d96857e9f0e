-- Tables and views the SOI server reads, for H2 in MODE=Oracle (the code is written for Oracle).
-- Loaded by 005_sfw/start-server.sh and by the tests (ServerHosts); sample rows go with the tests.

-- JdbcLogin's pool checks: SELECT dbtimezone FROM dual (a user table DUAL shadows H2's own) and the
-- session view, which must answer NONE (no transparent application failover)
CREATE TABLE DUAL (DUMMY VARCHAR2(1), DBTIMEZONE VARCHAR2(6));
INSERT INTO DUAL VALUES ('X', '+00:00');
CREATE VIEW BSCS_USER_SESSION AS SELECT 'NONE' AS TRANSPARENT_FAILOVER_TYPE FROM DUAL;

-- languages (nls.Language, nls.LanguageManager); LNG_DEF = 'X' marks the default language, which the
-- server reads at start unless the registry has KeepDefaultLocale=true
CREATE TABLE LANGUAGE (LNG_ID NUMBER(4) PRIMARY KEY, LNG_DES VARCHAR2(30), LNG_SHDES VARCHAR2(5) NOT NULL,
    LNG_DEF VARCHAR2(1), ARTIFICIAL_FLAG VARCHAR2(1));
INSERT INTO LANGUAGE VALUES (1, 'English', 'EN', 'X', NULL);
-- language of a country (LanguageManager.getLocaleForCountryCode)
CREATE TABLE REGIONLANGUAGEVIEW (REGION_SHDES VARCHAR2(5) NOT NULL, LNG_SHDES VARCHAR2(5) NOT NULL);

-- rights: modules (perm codes) and their hierarchy, roles and the modules each role may use
-- (ModuleHierarchyBasedRoleHierarchy, JdbcGrantedAuthoritiesMapper); 'X' flags, UAPERM/GRPPERM > 0 grants
CREATE TABLE MODULES (MODULENAME VARCHAR2(60) PRIMARY KEY, DESCRIPTION VARCHAR2(200), MODULENUMBER NUMBER(4),
    MODIFIABLE VARCHAR2(1), PERM_CODE VARCHAR2(60), ACTIVE_INDICATOR NUMBER(1), EXPLICIT_VALIDATION VARCHAR2(1));
CREATE TABLE MODULES_HIERARCHY (PARENT VARCHAR2(60) NOT NULL REFERENCES MODULES,
    CHILD VARCHAR2(60) NOT NULL REFERENCES MODULES, GRPPERM NUMBER(1));
CREATE TABLE ROLE_INFORMATION (ROLE_ID NUMBER(10) PRIMARY KEY, ROLE_NAME VARCHAR2(30) NOT NULL UNIQUE,
    MODDATE DATE, ENTDATE DATE);
CREATE TABLE ROLEACCESS (ROLE_ID NUMBER(10) NOT NULL REFERENCES ROLE_INFORMATION,
    MODULENAME VARCHAR2(60) NOT NULL REFERENCES MODULES, UAPERM NUMBER(1));

-- users of the SECURITY SOI (security.User; security.db.SecurityAdapter): BATCH_FLAG 'X' marks batch users;
-- a user's password is the one of the database user of the same name
CREATE TABLE USERS (USERNAME VARCHAR2(16) PRIMARY KEY, DESCRIPTION VARCHAR2(60), BATCH_FLAG VARCHAR2(1),
    GROUP_NAME VARCHAR2(16), COST_CENTER_ID NUMBER(10), LNG_ID NUMBER(4) REFERENCES LANGUAGE,
    PASSWORD_EXPIRATION_DATE DATE, USER_TYPE VARCHAR2(1));
-- settings of the password checks (ServerPermissionCheckerI): CFCODE 10000 = days a password is valid
-- (none or 0: forever), 719 = minimum password length (none: 1)
CREATE TABLE MPSCFTAB (CFCODE NUMBER(6) PRIMARY KEY, CFVALUE VARCHAR2(100));
-- the SECURITY commands as modules, so that the access decision manager knows them (every user may run them)
INSERT INTO MODULES VALUES ('USER_RIGHT.CHECK', 'check user rights', 1, NULL, 'USER_RIGHT.CHECK', 1, NULL);
INSERT INTO MODULES VALUES ('USER.READ', 'read users', 1, NULL, 'USER.READ', 1, NULL);
INSERT INTO MODULES VALUES ('USER.SEARCH', 'search users', 1, NULL, 'USER.SEARCH', 1, NULL);
INSERT INTO MODULES VALUES ('PASSWORD.CHANGE', 'change password', 1, NULL, 'PASSWORD.CHANGE', 1, NULL);
INSERT INTO MODULES VALUES ('REFRESH', 'refresh rights', 1, NULL, 'REFRESH', 1, NULL);
