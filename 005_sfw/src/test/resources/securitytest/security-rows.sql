-- Sample rows of SecurityCommandsOverCorbaTest (loaded after ServerHosts' sample rows): users of the SECURITY
-- SOI, alice's database user, passwords valid 90 days, and module 'customer care' over CUSTOMER.READ and
-- ADDRESS.WRITE.
INSERT INTO USERS VALUES ('alice', 'Alice Adams', NULL, 'CARE', 4711, 1, DATE '2030-06-30', 'U');
INSERT INTO USERS VALUES ('dora', 'Dora Dunn', NULL, 'CARE', NULL, 2, DATE '2030-01-31', 'U');
INSERT INTO USERS VALUES ('nightly', 'Nightly batch', 'X', 'BATCH', NULL, 1, NULL, 'B');
CREATE USER ALICE PASSWORD 's3cret';
INSERT INTO MPSCFTAB VALUES (10000, '90');
INSERT INTO MODULES VALUES ('CARE', 'customer care', 1, 'X', 'CARE', 1, NULL);
INSERT INTO MODULES_HIERARCHY VALUES ('CARE', 'CUSTOMER.READ', 1);
INSERT INTO MODULES_HIERARCHY VALUES ('CARE', 'ADDRESS.WRITE', 1);
