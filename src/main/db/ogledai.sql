-- Schema of the local database as the app ships it: src/main/assets/ogledai.sqlite, which
-- UserDbHelper copies on first start. It is version 1 (PRAGMA user_version); UserDbHelper.onUpgrade
-- then adds the columns and the privateOwners table of versions 2 to 5.
-- Remake the asset after a change:
--   rm -f src/main/assets/ogledai.sqlite && sqlite3 src/main/assets/ogledai.sqlite < src/main/db/ogledai.sql
--   (or: python3 -c "import sqlite3; sqlite3.connect('src/main/assets/ogledai.sqlite').executescript(open('src/main/db/ogledai.sql').read())")

-- reference lists (MetadataSynchronizer)
CREATE TABLE "config" ("configKey" VARCHAR(100) PRIMARY KEY NOT NULL, "configVal" TEXT);
CREATE TABLE "countries" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "sId" INTEGER NOT NULL UNIQUE,
    "code" VARCHAR(10), "countryName" VARCHAR(100), "elemOrder" INTEGER NOT NULL DEFAULT 0);
CREATE TABLE "cities" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "sId" INTEGER NOT NULL UNIQUE,
    "countrySid" INTEGER, "title" VARCHAR(100), "latinTitle" VARCHAR(100), "elemOrder" INTEGER NOT NULL DEFAULT 0,
    "centerLat" DOUBLE, "centerLon" DOUBLE);
CREATE TABLE "cityAreas" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "sId" INTEGER NOT NULL UNIQUE,
    "citySid" INTEGER, "title" VARCHAR(100), "elemOrder" INTEGER NOT NULL DEFAULT 0);
CREATE TABLE "currencies" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "sId" INTEGER NOT NULL UNIQUE,
    "isoCode" VARCHAR(10), "title" VARCHAR(100), "symbol" VARCHAR(10), "showSymbolAfter" TINYINT NOT NULL DEFAULT 0,
    "elemOrder" INTEGER NOT NULL DEFAULT 0, "isDefault" TINYINT NOT NULL DEFAULT 0);
CREATE TABLE "propTypes" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "sId" INTEGER NOT NULL UNIQUE,
    "elemOrder" INTEGER NOT NULL DEFAULT 0, "title" VARCHAR(100));
CREATE TABLE "propBuildTypes" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "sId" INTEGER NOT NULL UNIQUE,
    "elemOrder" INTEGER NOT NULL DEFAULT 0, "title" VARCHAR(100));
CREATE TABLE "propOptTypes" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "sId" INTEGER NOT NULL UNIQUE,
    "elemOrder" INTEGER NOT NULL DEFAULT 0, "title" VARCHAR(100));
CREATE TABLE "propTypeOpts" ("typeId" INTEGER NOT NULL, "optTypeId" INTEGER NOT NULL, PRIMARY KEY ("typeId", "optTypeId"));
CREATE TABLE "agencies" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "sId" INTEGER NOT NULL UNIQUE,
    "title" VARCHAR(200));
CREATE TABLE "agents" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "sId" INTEGER NOT NULL UNIQUE,
    "agencySid" INTEGER, "firstName" VARCHAR(100), "lastName" VARCHAR(100));
CREATE TABLE "content" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "contentKey" VARCHAR(100), "data" TEXT);

-- listings fetched from the server
CREATE TABLE "props" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "sId" INTEGER NOT NULL UNIQUE,
    "title" VARCHAR(255), "lastSynced" DATETIME, "activatedOn" DATETIME, "kind" TINYINT NOT NULL DEFAULT 0,
    "isVip" TINYINT NOT NULL DEFAULT 0, "state" TINYINT NOT NULL DEFAULT 0, "ownershipType" TINYINT NOT NULL DEFAULT 0,
    "ownerSid" INTEGER, "agencySid" INTEGER, "ownerTitle" VARCHAR(255), "agencyTitle" VARCHAR(255),
    "agencyNs" VARCHAR(100), "contactName" VARCHAR(255), "contactPhone" VARCHAR(100), "address" VARCHAR(255),
    "countryName" VARCHAR(100), "countrySid" INTEGER, "cityName" VARCHAR(100), "citySid" INTEGER,
    "cityAreaName" VARCHAR(100), "cityAreaSid" INTEGER, "locLat" DOUBLE, "locLon" DOUBLE,
    "costFormatted" VARCHAR(100), "cost" INTEGER, "costReduced" INTEGER, "costIsSqf" TINYINT NOT NULL DEFAULT 0,
    "costIsNegotiable" TINYINT NOT NULL DEFAULT 0, "currencySid" INTEGER, "buildTypeTitle" VARCHAR(100),
    "buildTypeSid" INTEGER, "typeTitle" VARCHAR(100), "typeSid" INTEGER, "refId" VARCHAR(100), "area" INTEGER,
    "floor" INTEGER, "primaryImageUri" VARCHAR(500), "version" INTEGER NOT NULL DEFAULT 0);
CREATE TABLE "propDetails" ("propId" INTEGER PRIMARY KEY NOT NULL, "offerUri" VARCHAR(500), "description1" TEXT,
    "agencyOwnerUri" VARCHAR(500), "ownerUri" VARCHAR(500), "avatarImgUri" VARCHAR(500));
CREATE TABLE "propContactFDetails" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "propSid" INTEGER NOT NULL,
    "title" VARCHAR(255), "value" VARCHAR(255), "elemOrder" INTEGER NOT NULL DEFAULT 0);
CREATE TABLE "propsGallery" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "sId" INTEGER NOT NULL UNIQUE,
    "propSid" INTEGER NOT NULL, "elemOrder" INTEGER NOT NULL DEFAULT 0, "title" VARCHAR(255),
    "itemType" TINYINT NOT NULL DEFAULT 0, "smallImageUri" VARCHAR(500), "bigImageUri" VARCHAR(500),
    "panoUri" VARCHAR(500), "isPrimary" TINYINT NOT NULL DEFAULT 0);
CREATE TABLE "propOpts" ("propSid" INTEGER NOT NULL, "optTypeSid" INTEGER NOT NULL, PRIMARY KEY ("propSid", "optTypeSid"));
CREATE TABLE "propsFav" ("propSid" INTEGER PRIMARY KEY NOT NULL, "createdOn" DATETIME, "isFavorite" TINYINT NOT NULL DEFAULT 1,
    "kind" TINYINT NOT NULL DEFAULT 0, "title" VARCHAR(255), "address" VARCHAR(255), "costFormatted" VARCHAR(100),
    "costIsSqf" TINYINT NOT NULL DEFAULT 0, "costIsNegotiable" TINYINT NOT NULL DEFAULT 0, "updatedOn" DATETIME,
    "elemOrder" INTEGER NOT NULL DEFAULT 0, "primaryImageUri" VARCHAR(500));
CREATE TABLE "propsLatest" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "sId" INTEGER NOT NULL,
    "kind" TINYINT NOT NULL DEFAULT 0, "title" VARCHAR(255), "address" VARCHAR(255), "costFormatted" VARCHAR(100),
    "costIsSqf" TINYINT NOT NULL DEFAULT 0, "costIsNegotiable" TINYINT NOT NULL DEFAULT 0, "updatedOn" DATETIME,
    "elemOrder" INTEGER NOT NULL DEFAULT 0, "primaryImageUri" VARCHAR(500));
CREATE TABLE "propsSimilar" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "sId" INTEGER NOT NULL,
    "similarToSid" INTEGER NOT NULL, "kind" TINYINT NOT NULL DEFAULT 0, "title" VARCHAR(255), "address" VARCHAR(255),
    "costFormatted" VARCHAR(100), "costIsSqf" TINYINT NOT NULL DEFAULT 0, "costIsNegotiable" TINYINT NOT NULL DEFAULT 0,
    "updatedOn" DATETIME, "elemOrder" INTEGER NOT NULL DEFAULT 0, "primaryImageUri" VARCHAR(500));

-- the member's own offers, kept on the phone until sent
CREATE TABLE "propsManaged" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "sId" INTEGER, "ownerSid" INTEGER,
    "title" VARCHAR(255), "kind" TINYINT NOT NULL DEFAULT 0, "typeSid" INTEGER, "buildingTypeSid" INTEGER,
    "refId" VARCHAR(100), "price" INTEGER, "currencySid" INTEGER, "priceIsNegotiable" TINYINT NOT NULL DEFAULT 0,
    "priceIsPerSqm" TINYINT NOT NULL DEFAULT 0, "area" INTEGER, "floor" INTEGER, "privateNotes" TEXT,
    "description" TEXT, "posLat" DOUBLE, "posLon" DOUBLE, "countrySid" INTEGER, "citySid" INTEGER,
    "cityAreaSid" INTEGER, "lastUpdated" DATETIME, "addressLine1" VARCHAR(255), "agencySid" INTEGER,
    "agentSid" INTEGER, "submittedOn" DATETIME, "isSubmitted" TINYINT NOT NULL DEFAULT 0,
    "isErrorous" TINYINT NOT NULL DEFAULT 0, "lastError" TEXT);
CREATE TABLE "propsManagedGallery" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "propId" INTEGER NOT NULL,
    "createdOn" DATETIME, "mediaType" TINYINT NOT NULL DEFAULT 0, "title" VARCHAR(255), "originalFilename" VARCHAR(500),
    "thumbFilename" VARCHAR(500), "mimetype" VARCHAR(100), "filesize" INTEGER, "sId" INTEGER,
    "isUploaded" TINYINT NOT NULL DEFAULT 0, "uploadedOn" DATETIME, "elemOrder" INTEGER NOT NULL DEFAULT 0);
CREATE TABLE "propsManagedOpts" ("propId" INTEGER NOT NULL, "optTypeSid" INTEGER NOT NULL);

-- member data
CREATE TABLE "users" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "sId" INTEGER NOT NULL UNIQUE,
    "username" VARCHAR(255), "firstName" VARCHAR(100), "lastName" VARCHAR(100), "email" VARCHAR(255),
    "phone1" VARCHAR(100), "avatarImageUri" VARCHAR(500), "city" VARCHAR(100), "agencySid" INTEGER,
    "lastUpdated" DATETIME);
CREATE TABLE "usersRoles" ("userSid" INTEGER NOT NULL, "roleSid" INTEGER NOT NULL, PRIMARY KEY ("userSid", "roleSid"));
CREATE TABLE "contacts" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "sId" INTEGER, "createdOn" DATETIME,
    "updatedOn" DATETIME, "contactName" VARCHAR(255), "contactPhone" VARCHAR(100), "contactEmail" VARCHAR(255),
    "contactType" TINYINT NOT NULL DEFAULT 0, "notes" TEXT);
CREATE TABLE "searches" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "title" VARCHAR(255),
    "isSaved" TINYINT NOT NULL DEFAULT 0, "createdOn" DATETIME, "orderType" TINYINT, "orderField" TINYINT,
    "keywords" VARCHAR(255), "transKeywordsToCyr" TINYINT NOT NULL DEFAULT 0, "typeSids" VARCHAR(255),
    "optSids" VARCHAR(255), "kinds" VARCHAR(50), "buildTypeSids" VARCHAR(255), "countrySid" INTEGER,
    "citySid" INTEGER, "cityAreaSids" VARCHAR(255), "refNo" VARCHAR(100), "memberSid" INTEGER, "agencySid" INTEGER,
    "priceIsSqf" TINYINT NOT NULL DEFAULT 0, "priceFrom" INTEGER, "priceTo" INTEGER, "currencySid" INTEGER,
    "areaFrom" INTEGER, "areaTo" INTEGER, "floorFrom" INTEGER, "floorTo" INTEGER,
    "onlyHDImages" TINYINT NOT NULL DEFAULT 0, "onlyImages" TINYINT NOT NULL DEFAULT 0,
    "onlyPrivateOwners" TINYINT NOT NULL DEFAULT 0, "onlyVIP" TINYINT NOT NULL DEFAULT 0);
CREATE TABLE "notifications" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "receivedOn" DATETIME, "data" TEXT);

PRAGMA user_version = 1;
